/*
 * Drives the game frame by frame on its own thread, and stores byte arrays in the record store.
 * attachCanvas must run before run: it stores the canvas, preloads the music and sets sound and
 * vibration items to 1. Each frame, run plays any requested vibration, advances the canvas, ticks
 * Platform and repaints, then waits until at least 60 ms have passed since the frame began. When
 * currentScreen equals 23 the loop ends and tells the MIDlet to exit. saveBytes and readBytes are
 * static and independent of the loop, writing and reading one record per named store.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameLoop implements Runnable {

    /**
     * Paths to the music
     */
    private static final String[] introTracks = {"/tune1.mid"}, bgmTracks = {"/tune2.mid", "/tune3.mid", "/tune4.mid", "/tune5.mid"};
    /**
     * Null until attachCanvas sets it; run relies on it being set.
     */
    private GameCanvas game;
    /**
     * lastFrameTime marks the start of the current frame, and the wait loop measures elapsedTime
     * from it.
     */
    private long lastFrameTime = 0, currentTime, elapsedTime;

    private int frameCounter;
    private ChuChuMidlet midlet;

    public GameLoop ( ChuChuMidlet in_midletInstance ) {
        midlet = in_midletInstance;
        game = null;
    }

    public final void attachCanvas ( GameCanvas _game ) {
        game = _game;
        // Starting at 1, each frame's decrement gives 0, so the repaint runs and the counter
        // returns to 1: one repaint per frame.
        frameCounter = 1;
        Platform.preload(introTracks);
        Platform.preload(bgmTracks, 0, bgmTracks.length);
        game.soundItems = 1;
        game.vibrationItems = 1;
    }

    /**
     * The main game loop.
     */
    public final void run () {
        game.initGame();
        while( game != null && game.currentScreen != 23 ) {
            lastFrameTime = System.currentTimeMillis();

            // The duration is cleared every frame, so a request vibrates once. A duration set
            // while vibrationOn is false is dropped.
            if( game.vibrationDuration != 0 ) {
                if( game.vibrationOn ) {
                    vibrate(game.vibrationDuration);
                }
                game.vibrationDuration = 0;
            }

            game.updateScreen();

            Platform.tick();

            frameCounter -= 1;
            if( frameCounter <= 0 ) {
                game.repaintSafe();
                frameCounter = 1;
            }

            // wait until at least 60 ms have passed since the frame started
            do {
                Thread.yield();
                currentTime = System.currentTimeMillis();
                // Because the wait counts from the frame's start, a frame whose work took 40 ms
                // waits about 20 ms more, while one that took 70 ms passes after a single yield.
                elapsedTime = currentTime - lastFrameTime;
            } while ( elapsedTime < 60L );
        }
        // exit terminates Platform and then destroys the MIDlet.
        midlet.exit();
    }

    private void vibrate( final int duration ) {
        // When this is 0, even cancelVibration's stop request is skipped.
        if( game.vibrationItems == 0 ) {
            return;
        }

        System.out.println("Trying to vibrate for " + duration + " ms!");
        try {
            // Device exceptions are printed and not rethrown, so a failed vibration never ends the
            // game loop.
            midlet.display.vibrate( duration );
        } catch ( Exception e ) {
            System.out.println("Failed to vibrate for " + duration + " ms");
            e.printStackTrace();
        }
    }

    public final void cancelVibration() {
        // Display.vibrate with 0 switches off any vibration already running.
        vibrate(0);
    }

    public static void saveBytes( byte[] bytes, String fileName ) {
        RecordStore rs = null;
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;

        try {
            // Deleting first leaves the new store holding only the record added below, which in a
            // fresh store gets ID 1, the ID readBytes asks for. The exception thrown when no store
            // exists yet is ignored.
            RecordStore.deleteRecordStore( fileName );
        } catch ( RecordStoreException ignored ) {
        }
        
        try {
            rs = RecordStore.openRecordStore( fileName, true );

            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream( baos );

            // Raw bytes pass through unchanged, so the record holds exactly the given array.
            dos.write(bytes, 0, bytes.length);

            rs.addRecord(baos.toByteArray(), 0, baos.size());
        } catch ( Exception e ) {
            e.printStackTrace();
        } finally {
            try {
                if (dos != null) {
                    dos.close();
                }
                if (baos != null) {
                    baos.close();
                }
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch ( Exception e ) {
                e.printStackTrace();
            }

        }
    }

    public static boolean readBytes( byte[] bytes, String fileName ) {
        boolean exceptionOccured;
        RecordStore rs = null;
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        byte[] data = null;

        exceptionOccured = false;

        try {
            // With create set to true, a missing store is created empty; getRecord(1) then throws
            // and the method returns false.
            rs = RecordStore.openRecordStore(fileName, true);
            data = rs.getRecord(1);

            bais = new ByteArrayInputStream(data);
            dis = new DataInputStream(bais);

            // Reads exactly bytes.length bytes, and any extra bytes in the record are ignored. A
            // shorter record throws partway through, leaving the array's first entries already
            // overwritten and the result false.
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = dis.readByte();
            }
        } catch ( Exception e ) {
            exceptionOccured = true;
            e.printStackTrace();
        } finally {
            try {
                if (dis != null) {
                    dis.close();
                }
                if (bais != null) {
                    bais.close();
                }
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }
        // True only when the record was read in full; failures while closing are printed but do
        // not change the result.
        return !exceptionOccured;
    }

}
