import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * The game's own sound and platform layer. Sound mode 0 is off, 1 plays the menu tune and 2 the
 * game tunes, one after another. No media error is passed on to the game.
 */
public final class Platform {

    private static MIDlet midlet;
    private static Player[] tunes = new Player[0], gameTunes = new Player[0];
    private static Player current;
    private static int soundMode;
    private static int gameTune;
    private static boolean interrupted;
    private static boolean active = true;

    public static void init( MIDlet in_midlet ) {
        midlet = in_midlet;
    }

    /**
     * Every player is stopped and released; nothing plays afterwards.
     */
    public static void terminate( int code ) {
        active = false;
        stop();
        release(tunes);
        release(gameTunes);
    }

    /**
     * The tunes that playMusic plays by index.
     */
    public static void preload( String[] files ) {
        tunes = load(files, 0, files.length);
    }

    /**
     * The game tunes, files[from] up to files[to - 1], played in turn while the mode is 2.
     */
    public static void preload( String[] files, int from, int to ) {
        gameTunes = load(files, from, to);
    }

    public static int getSoundMode() {
        return soundMode;
    }

    /**
     * A change of mode stops the tune of the old mode.
     */
    public static void setSoundMode( int mode ) {
        if( mode != soundMode ) {
            stop();
        }
        soundMode = mode;
    }

    /**
     * Ends an interruption. In play the game tune goes on, elsewhere the tune of that index.
     */
    public static void playMusic( int track ) {
        interrupted = false;
        if( soundMode == 2 ) {
            tick();
        } else if( soundMode != 0 && active && track < tunes.length ) {
            start(tunes[track], -1);
        }
    }

    /**
     * Once per frame: in play the next game tune starts when the last one has ended.
     */
    public static void tick() {
        if( soundMode != 2 || !active || interrupted || gameTunes.length == 0 ) {
            return;
        }
        if( current != null && current.getState() == Player.STARTED ) {
            return;
        }
        if( current == gameTunes[gameTune % gameTunes.length] ) {
            gameTune++;
        }
        start(gameTunes[gameTune % gameTunes.length], 1);
    }

    /**
     * false stops the music until playMusic is called again; true lets it go on.
     */
    public static void setSound( boolean on ) {
        interrupted = !on;
        if( !on ) {
            stop();
        }
    }

    public static void setActive( boolean on ) {
        active = on;
        if( !on ) {
            stop();
        }
    }

    /**
     * 0 select, 1 move, 2 round won, 3 loss: a short tone while sound is on.
     */
    public static void playSound( int effect ) {
        if( soundMode == 0 || !active || interrupted ) {
            return;
        }
        try {
            Manager.playTone(new int[] { 72, 67, 84, 48 }[effect], effect < 2 ? 60 : 300, 80);
        } catch ( Exception e ) {
            System.out.println("Failed to play sound " + effect + ": " + e);
        }
    }

    public static int isSonyPSP() {
        String platform = System.getProperty("microedition.platform");
        return platform != null && platform.toUpperCase().indexOf("PSP") >= 0 ? 1 : 0;
    }

    private static Player[] load( String[] files, int from, int to ) {
        Player[] players = new Player[to - from];
        for( int i = from; i < to; i++ ) {
            try {
                InputStream in = midlet.getClass().getResourceAsStream(files[i]);
                players[i - from] = Manager.createPlayer(in, "audio/midi");
                players[i - from].prefetch();
            } catch ( Exception e ) {
                System.out.println("Failed to load " + files[i] + ": " + e);
            }
        }
        return players;
    }

    private static void start( Player player, int loops ) {
        if( player == null || player == current && player.getState() == Player.STARTED ) {
            return;
        }
        stop();
        current = player;
        try {
            player.setLoopCount(loops);
            player.start();
        } catch ( Exception e ) {
            System.out.println("Failed to start music: " + e);
        }
    }

    private static void stop() {
        try {
            if( current != null && current.getState() == Player.STARTED ) {
                current.stop();
            }
        } catch ( Exception e ) {
            System.out.println("Failed to stop music: " + e);
        }
    }

    private static void release( Player[] players ) {
        for( int i = 0; i < players.length; i++ ) {
            if( players[i] != null ) {
                players[i].close();
            }
        }
    }

}
