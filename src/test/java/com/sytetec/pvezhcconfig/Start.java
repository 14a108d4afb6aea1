package com.sytetec.pvezhcconfig;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: the host's and the user's part, then mn as Android starts it. Prints what the
 * screen shows and saves a picture of it to target/mn.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        App app = App.start().withBoard();
        for (String combo : new String[] {"combo_devices", "combo_products", "combo_product_type"})
            System.out.println(combo + ": " + app.items(combo));
        printButtons(app.activity.getWindow().getDecorView());
        View screen = app.activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/mn.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to target/mn.png");
    }

    private static void printButtons(View v) {
        if (v instanceof Button && !(v instanceof android.widget.CompoundButton))
            System.out.println("button: " + ((Button) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                printButtons(((ViewGroup) v).getChildAt(i));
    }
}
