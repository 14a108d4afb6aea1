package com.sytetec.pvezhcconfig;

/** The app's Main module: it runs the process globals of mn once per process. */
public class main {
    private static boolean processGlobalsRun = false;

    public static void initializeProcessGlobals() {
        if (!processGlobalsRun) {
            processGlobalsRun = true;
            try {
                mn._process_globals();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
