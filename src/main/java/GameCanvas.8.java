import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas {

    public static final String[] packFiles = {
        "/0.pak"
    };
    private static String pendingText = "";

    /*
     * Member variables
     */
    public String[] textTable = new String[184];
    private Vector objectList;
    private boolean highlighted;
    private int gameMode;
    public int viewOffset = 0;
    public int viewHeight = 280;
    private int maxTextWidth = 0;
    public int frameCounter = 0;
    public int screenWidth;
    private int level;
    private byte modeFlag;
    private String appTitle;
    private static ChuChuMidlet midlet;
    private DataInputStream dataStream = null;
    public int extraCount;
    private byte[] boardCells = new byte[130];

    /**
     * Reads one string written by DataOutputStream.writeUTF (two-byte length, then modified UTF-8)
     * and remaps listed characters one by one; characters not in the switch pass through
     * unchanged. On an IOException it returns "Error" rather than throwing.
     */
    private static String readTextLine(DataInputStream stream) {
        String str = "";
        try {
            String line = stream.readUTF();
            System.out.println("Line = " + line);
            // Map the stored characters back to the ones the font draws
            for (int i = 0; i < line.length(); i++) {

                char c = line.charAt(i);
                char t = c;
                switch (c) {
                    case 122:
                        t = '-';
                        break;
                    case 123:
                        t = '1';
                        break;
                    case 125:
                        t = '3';
                        break;
                    case 60:
                        t = '4';
                        break;
                    case 62:
                        t = '6';
                        break;
                    case 33:
                        t = '_';
                        break;
                    case 40:
                        t = 'b';
                        break;
                    case 41:
                        t = 'c';
                        break;
                    case 39:
                        t = 'a';
                        break;
                    case 45:
                        t = '^';
                        break;
                    case 63:
                        t = ':';
                        break;
                    case 58:
                        t = 'e';
                        break;
                    case 94:
                        t = '2';
                        break;
                    case 118:
                        t = '8';
                        break;
                }
                c = t;
                str = str + c;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "Error";
        }
        return str;
    }

    /**
     * Reads startIndex strings into textTable from position index onward, so index + startIndex
     * must stay within the 184 entries. Without opening, reading continues wherever the previous
     * call left the stream, so calls must follow the order of the file.
     */
    private void loadText(String filename, int startIndex, int index, boolean opening, boolean closing) {
        highlighted = false;
        try {
            if (opening) {
                System.out.println("Opening '" + filename + "'");
                InputStream is = getClass().getResourceAsStream(filename);
                dataStream = new DataInputStream(is);
            }

            System.out.println("Reading " + startIndex + " lines");
            if (opening) {
                // Skip the header value
                dataStream.readInt();
            }

            int lastPoint;
            for (int i = 0; i < startIndex; i++) {
                this.textTable[i + index] = readTextLine(dataStream);
                if ((i + index) == 82) {
                    if (this.appTitle == null) {
                        this.appTitle = "N/A";
                    }
                    String tmp = this.textTable[82];
                    int pos = tmp.indexOf("%");
                    // The first "%" is replaced by the title, or by "N/A" when no title is set.
                    this.textTable[82] = tmp.substring(0, pos) + this.appTitle + tmp.substring(pos + 1);
                    // Drop the second "WWW." when the address does not fit on screen
                    if (measureText("WWW.STUDIO.EXAMPLE") > (this.screenWidth - 20)) {
                        String text = this.textTable[82];
                        lastPoint = text.indexOf("WWW");
                        int point = text.indexOf("WWW", lastPoint + 3);
                        if (point != -1) {
                            this.textTable[82] = text.substring(0, point) + text.substring(point + 4);
                        }
                    }
                } else if ((i + index) == 42) {
                    String tmp = this.textTable[40];
                    int pos = tmp.indexOf("%");
                    this.textTable[40] = tmp.substring(0, pos) + 100 + tmp.substring(pos + 1);
                    // maxTextWidth only ever grows, so it holds the widest of entries 37 to 42
                    // across all loads.
                    for (int j = 37; j <= 42; j++) {
                        int tw = measureWidth(this.textTable[j], this.textTable[j].length());
                        if (tw > this.maxTextWidth) {
                            this.maxTextWidth = tw;
                        }
                    }
                } else if ((i + index) == 52) {
                    String tmp = this.textTable[50];
                    int pos = tmp.indexOf("%");
                    this.textTable[50] = tmp.substring(0, pos) + 100 + tmp.substring(pos + 1);
                    String str = this.textTable[52];
                    lastPoint = str.indexOf("%");
                    this.textTable[52] = str.substring(0, lastPoint) + 100 + str.substring(lastPoint + 1);
                }
            }
            if (closing) {
                dataStream.close();
                System.out.println("Closing '" + filename + "'");
            }
        } catch (Exception e) {
            System.err.println("Error loading text from " + filename + " lines " + index + " to " + startIndex + ": " + e.toString());
            e.printStackTrace();
        }
    }

    private void loadMap() {
        System.out.print("Loading map " + this.level);
        // Levels above 50 and above 100 add a fixed extra amount to the offset from levelOffsets.
        int startByte = levelOffsets[this.level];
        if (this.level > 100) {
            startByte += 8819;
        } else if (this.level > 50) {
            startByte += 4525;
        }
        System.out.print(" starting at byte " + startByte + "\n");
        int j = 0;
        try {
            byte[] data = getResourceBytes("/map.bin");
            int mapPos = startByte;
            // Run-length decoding: values of 120 and above are followed by a repeat count
            do {
                // Each stored byte is signed, so 127 is added to it. For example, a byte of -7
                // gives 120, meaning a run of value 0, and a following count byte of -124 gives 3,
                // so three cells are set to 0.
                int c = data[mapPos++];
                c += 127;
                if (c < 120) {
                    this.boardCells[j++] = (byte) c;
                    continue;
                }
                c -= 120;
                int reps = data[mapPos++];
                reps += 127;
                for (int r = 0; r < reps; r++) {
                    this.boardCells[j++] = (byte) c;
                }
            } while (j != 130);
            System.out.println("Done loading level");
        } catch (Exception t) {
            t.printStackTrace();
            System.err.println("Error loading map " + this.level + ": " + t.toString());
        }
    }

    private static byte[] getResourceBytes(String resourceName) {
        System.out.println("gluGetResource: resourceName=" + resourceName);

        try {
            // No .pak files being used load from .jar instead
            System.out.println("gluGetResource: PAK_SETTINGS == PAK_OFF, returning from JAR");
            // Both paths read from the JAR; the catch tries the same read a second time.
            return readResourceBytes(resourceName);
        } catch (Throwable t) {
            System.out.println("gluGetResource: t=" + t);
            t.printStackTrace();
            return readResourceBytes(resourceName);
        }
    }

    private static void initPak(int pak) {
        System.out.println("initResource: pak=" + pak);
        System.out.println("initResource: NOT cahced_all");

        // Get the currently required .pak file
        String currentFile = packFiles[pak];

        // Is this pak already initialised?
        if (pendingText.equals(currentFile)) {
            // Yes, we're already initialised, so abort
            System.out.println("initResource: This resource is already initialised, returning");

            return;
        }

        // Resources come from the JAR, so no pak file name is kept
        System.out.println("initResource: ( PAK_SETTINGS == PAK_OFF ), setting resourceFileName = null, returning");
        pendingText = "";
    }

    private static Image loadImage(String filename) {
        System.out.println("doCreateImage: filename=" + filename);

        Image tmp = null;

        byte[] imageData;

        try {
            imageData = getResourceBytes(filename);

            System.out.println("doCreateImage: imageData=" + imageData);

            // A null or undecodable array throws here and makes the method return null.
            tmp = Image.createImage(imageData, 0, imageData.length);

            return tmp;
        } catch (Throwable e) {

            System.out.println("doCreateImage: Could not create image from imageData");

            return null;
        }
    }

    private static InputStream openResourceStream(String filename) {

        System.out.println("gluGetClassLoaderResourceStreamByName: filename=" + filename);

        // The static midlet must be set before any resource is read.
        InputStream stream = midlet.getClass().getResourceAsStream(filename);

        System.out.println("gluGetClassLoaderResourceStreamByName: stream=" + stream);

        return stream;
    }

    /**
     * Returns null on any failure. That includes a missing resource, because getResourceAsStream
     * then returns null and the read throws. Callers must therefore handle null.
     */
    private static byte[] readResourceBytes(String filename) {
        System.out.println("gluGetClassLoaderResourceArrayByName: filename=" + filename);

        try {
            ByteArrayOutputStream data = new ByteArrayOutputStream();

            InputStream stream = openResourceStream(filename);

            System.out.println("gluGetClassLoaderResourceArrayByName: stream=" + stream);

            int next = 0;

            // Bytes are copied one at a time into a growing buffer, so the resource size need not
            // be known in advance.
            while ((next = stream.read()) != -1) {
                data.write(next);
            }

            stream.close();

            byte[] dataArray = data.toByteArray();

            System.out.println("gluGetClassLoaderResourceArrayByName: read " + dataArray.length + " bytes");

            return dataArray;
        } catch (Throwable t) {
            System.out.println("gluGetClassLoaderResourceArrayByName: e=" + t.toString());
            t.printStackTrace();
            System.out.println("returning null");
            return null;
        }

    }

}
