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
 * tap ID|TEXT            click the view with that id name, or else that text (a showing dialog first); a grid
 *                        or list item takes an item click; the tap waits out the app's fast-click guard
 * tap ID/TEXT            click that text inside the view with that id name (a grid under an overlay's grid)
 * tap image              click the first clickable picture that has no id (the guide's button)
 * swipe                  turn a pager to its next page
 * type ID TEXT           type into a field
 * keys ID TEXT           type on the secure keyboard that field opens (its keys, then DONE)
 * back                   press back
 * wait MS                let MS milliseconds pass (on the wall clock too)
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
 * setting KEY VALUE      a shipped setting as another bank's build ships it (leading ones: before the launch;
 *                        setting WeChat yes also puts WeChat on the phone)
 * shake                  shake the phone (the accelerometer's listeners)
 * draw PATTERN           draw the gesture on the gesture pad, cells 1-9 row by row
 * finger yes|no          the enrolled finger (or another) on the fingerprint sensor
 * link URL               follow a link in a browser (mbank://...): the screen that takes it opens
 * wechat ACCOUNT         in WeChat, the user agrees to the app's sign-in request
 * -- pay, web and e-Life (their stand-ins on loopback: e-Life portal and pay codes, chat, customer
 *    server, e-voucher platforms, speech recogniser and open API, UnionPay's collect service)
 * code TEXT              the camera screen on top sees a code holding TEXT
 * photo                  the camera app or gallery the screen asked hands back a picture
 * push JSON              the push service hands on a message (title, content, custom_content)
 * gps LAT LNG            the phone's GPS has a fix there
 * charge AMOUNT SHOP     a shop's scanner charges the payment code the screen shows
 * pos AMOUNT             the phone held to a shop's POS reader (the cloud card pays)
 * wallet cards [ORG]|pay the UnionPay wallet asks the bank service its cards, then pay info
 * float ID               tap a view of a window the app laid over the screen
 * card ecash|etc NUMBER [BALANCE_FEN SERIAL]  an e-cash bank card or an ETC card held to the phone's NFC
 * say MS [PHRASE]        hold the screen's microphone MS ms, saying PHRASE (none: silence)
 * collect MERNO [pos]    a host calls UnionPay's device-info entry for merchant MERNO
 * page TEXT              tap the e-Life portal page's link or button named TEXT
 * </pre>
 * Printed besides the screens: toasts, popup windows, what a shown page gets back (javascript:
 * loads, evaluateJavascript), intents for other apps, and each SMS the bank sends (SMS to PHONE: CODE).
 * An action whose target is not there says so (! ACTION: why) and the run goes on.
 * With no actions it lets Splash run its course (first run: the agreement and privacy dialogs
 * accepted, permissions granted) to the guide or Main. The app's settings, databases and files are kept in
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
                StartDriver.deleteAll(state);
            } else {
                phone.restoreSettings(state);
            }
            String file = System.getProperty("start.actions", "");
            if (file.isEmpty()) {
                phone.launch(Duration.ofSeconds(1));
                phone.runTo("MainActivity", 40);
            } else {
                boolean launched = false;
                try (BufferedReader in = new BufferedReader(new FileReader(file))) {
                    for (String line; (line = in.readLine()) != null; ) {
                        line = line.trim();
                        if (line.isEmpty() || line.startsWith("#")) continue;
                        if (!launched && !line.startsWith("setting ")) {
                            phone.launch(Duration.ofSeconds(1)); // the leading settings are the build's, before the start
                            launched = true;
                        }
                        phone.act(line);
                    }
                }
                if (!launched) phone.launch(Duration.ofSeconds(1));
            }
            phone.saveSettings(state);
            System.out.println("bank requests: " + phone.bank);
        } finally {
            phone.stop();
        }
    }
}
