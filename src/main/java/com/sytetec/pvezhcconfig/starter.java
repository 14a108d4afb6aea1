package com.sytetec.pvezhcconfig;

/** The app's Starter module. It holds no code, and nothing starts it. */
public class starter {
}
