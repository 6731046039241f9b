// Stand-in for the POS printer SDK's POSManager (vendor printer service, not in the tree). It
// builds the ESC/POS byte stream a thermal printer takes from the calls the SDK makes, and on
// printData hands the job to the simulated printer, which keeps each printed page as text lines.
package com.solvetec.froadsqbk.pos.manager;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class POSManager {
    private static final Charset GBK = Charset.forName("GBK");
    private static POSManager instance;

    private boolean connected;
    private final ByteArrayOutputStream job = new ByteArrayOutputStream();
    private final StringBuilder line = new StringBuilder();
    private final List<String> jobLines = new ArrayList<>();
    private final List<List<String>> printed = new ArrayList<>();

    public static synchronized POSManager getInstance() {
        if (instance == null) {
            instance = new POSManager();
        }
        return instance;
    }

    /** Binds the terminal's printer service; the simulated terminal always has one. */
    public void connectPrinterService(Context context) {
        connected = context != null;
    }

    public boolean isSupport() {
        return connected;
    }

    public void initPrinter() {
        job.reset();
        jobLines.clear();
        line.setLength(0);
        write(0x1B, 0x40); // ESC @
    }

    public void setStartModel() {
        write(0x1B, 0x32); // ESC 2: default line spacing
    }

    public void setInitModel() {
        write(0x1B, 0x21, 0x00); // ESC ! 0: default print mode
    }

    public void setJustificationType(int type) {
        write(0x1B, 0x61, Math.max(0, Math.min(2, type)));
    }

    public void setCharacterSize(int width, int height) {
        int w = Math.max(1, Math.min(8, width)) - 1;
        int h = Math.max(1, Math.min(8, height)) - 1;
        write(0x1D, 0x21, (w << 4) | h);
    }

    public void setEmphasized(boolean on) {
        write(0x1B, 0x45, on ? 1 : 0);
    }

    public void setDoubleStrike(boolean on) {
        write(0x1B, 0x47, on ? 1 : 0);
    }

    public void setRelativePrintPosition(int nL, int nH) {
        write(0x1B, 0x5C, nL, nH);
    }

    public void setPrintText(String text) {
        if (text == null) {
            return;
        }
        byte[] b = text.getBytes(GBK);
        job.write(b, 0, b.length);
        line.append(text);
    }

    /** Special symbols (separator lines and the like) print as their text. */
    public void setPrintSmybol(String symbol) {
        setPrintText(symbol);
    }

    /** Ends the line and feeds wrap further lines. */
    public void printLn(int wrap) {
        write(0x0A);
        jobLines.add(line.toString());
        line.setLength(0);
        for (int i = 0; i < wrap; i++) {
            write(0x0A);
            jobLines.add("");
        }
    }

    /** Sends the job to the printer; false when no printer service is bound. */
    public boolean printData() {
        if (!connected) {
            return false;
        }
        if (line.length() > 0) {
            printLn(0);
        }
        printed.add(new ArrayList<>(jobLines));
        return true;
    }

    /** The byte stream of the job under construction. */
    public byte[] getJobBytes() {
        return job.toByteArray();
    }

    /** Pages the simulated printer has printed, each as its text lines. */
    public List<List<String>> getPrintedPages() {
        return printed;
    }

    private void write(int... bytes) {
        for (int b : bytes) {
            job.write(b);
        }
    }
}
