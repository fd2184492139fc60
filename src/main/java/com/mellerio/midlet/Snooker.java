/*
 * MIDlet entry point that keeps itself in a static field, creates one GameScreen on the first
 * start and shows that same screen again on each later start, and forwards pauses to it.
 */
package com.mellerio.midlet;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameScreen;

public class Snooker extends MIDlet {
    public Display dis;
    public static Snooker INSTANCE;
    public static GameScreen s_MainScreen;

    public Snooker() {
        INSTANCE = this;
        dis = Display.getDisplay(this);
    }

    @Override
    protected void destroyApp(boolean unconditional) {}

    @Override
    protected void pauseApp() {
        if (s_MainScreen != null) s_MainScreen.hideNotify();
    }

    @Override
    protected void startApp() {
        if (s_MainScreen == null) s_MainScreen = new GameScreen();
        dis.setCurrent(s_MainScreen);
    }

    public void gotoURL(String url) {
        // Any exception from platformRequest is printed and swallowed, so the caller never learns
        // whether the request went through.
        try { platformRequest(url); } catch (Exception e) { e.printStackTrace(); }
    }

    public static void exit() {
        INSTANCE.destroyApp(true);
        INSTANCE.notifyDestroyed();
        INSTANCE = null;
    }
}
