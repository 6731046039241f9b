package com.brinevik.mbank.app.start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.time.Duration;

/**
 * The start command (build/start.sh): runs the app from its manifest as a phone would, with the
 * bank-server stand-in on loopback (the app pointed at it through its debug server switch), prints
 * each screen it reaches, and takes a user's actions one a line from the file named by
 * -Dstart.actions:
 * <pre>
 * tap ID|TEXT            click the view with that id name, or else that text (a showing dialog first)
 * tap image              click the first clickable picture that has no id (the guide's button)
 * swipe                  turn a pager to its next page
 * type ID TEXT           type into a field
 * keys ID TEXT           type on the secure keyboard that field opens (its keys, then DONE)
 * back                   press back
 * wait MS                let MS milliseconds pass
 * permit yes|no          answer the screen's permission request
 * js NAME.METHOD ARGS..  call a page's JavaScript interface as the page would
 * prompt JSON            a page's window.prompt(JSON) on the shown WebView (the e-Life SDK's bridge)
 * result CODE [K=V..]    hand the screen's pending request (camera, scan, picker) a result
 * keyon SERIAL CN PIN    switch a simulated bluetooth key on, in range (serial, holder, PIN),
 *                        over its vendor's radio (LE for 69, 67, 61, 63; classic for 71)
 * card bank NUMBER       hold a bank card to the phone's NFC
 * card id NAME SEX NATION BIRTH ADDRESS IDNO AUTHORITY FROM TO
 *                        hold an ID card (with its eID applet) to the phone's NFC
 * eid open|reset         the eID SDK's host entry for the logged-in user (my eID / reset eID PIN)
 * open CLASS             start a screen by its intent (for screens nothing in the app opens)
 * home / reopen          the user leaves the app (home key) / comes back to it
 * </pre>
 * With no actions it lets Splash run its course (first run: the agreement and privacy dialogs
 * accepted, permissions granted) to the guide or Main. The app's settings are kept in
 * target/start-state between starts, so a second start skips the guide; -Dstart.fresh=true starts
 * as a newly installed app.
 * Not a test: surefire runs it only when named (-Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = stubs.idcard.ShadowCardIsoDep.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        File state = new File("target/start-state");
        StartDriver phone = new StartDriver(System.out);
        try {
            phone.savePictures(true);
            System.out.println("bank server stand-in: " + phone.bank.baseUrl());
            if (Boolean.getBoolean("start.fresh")) {
                deleteAll(state);
            } else {
                phone.restoreSettings(state);
            }
            phone.launch(Duration.ofSeconds(1));
            String file = System.getProperty("start.actions", "");
            if (file.isEmpty()) {
                phone.runTo("MainActivity", 40);
            } else {
                try (BufferedReader in = new BufferedReader(new FileReader(file))) {
                    for (String line; (line = in.readLine()) != null; ) {
                        line = line.trim();
                        if (line.isEmpty() || line.startsWith("#")) continue;
                        phone.act(line);
                    }
                }
            }
            phone.saveSettings(state);
            System.out.println("bank requests: " + phone.bank);
        } finally {
            phone.stop();
        }
    }

    private static void deleteAll(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) f.delete();
        }
    }
}
