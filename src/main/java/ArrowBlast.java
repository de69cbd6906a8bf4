import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * MIDlet entry point and the single instance reached through getApp(). It swaps screens, keeps
 * options in the "Settings" store and keeps the highest unlocked level in the "Levels" store.
 */
public class ArrowBlast extends MIDlet {
	private static final String settingsRecordStore = "Settings";
	private static final String levelsRecordStore = "Levels";
	
	
	private MenuCanvas title;
	private static ArrowBlast app;
	private Displayable currentScreen;
	private static Game game;
	private SplashScreen start;
	private ScoreCanvas score;
	private WinCanvas win;
	
	// OPTIONS
        private boolean optVibrate = true;
        private boolean optBGM = true;
        private int optLocale = 1;
	
	public ArrowBlast() {
		// This must come first, because loadSettings may reach Localizer through setOptLocale and
		// activateDisplayable finds the display through getApp().
		app = this;
		loadSettings();
		start = new SplashScreen();
		activateDisplayable(start);
    }
	
	public static ArrowBlast getApp()  {
	      return app;    // return single ArrowBlast instance
	  }
	
	public void activateGame(int gameLevel) {
		title = null;
		score = null;
		game = new Game(gameLevel);
		currentScreen = game;
		activateDisplayable(game);
	}
	
	public void activateMenu() {
		start = null;
		score = null;
		// Clearing game stops pauseApp and startApp from reaching a finished game.
		game = null;
		title = new MenuCanvas();
		currentScreen = title;
		activateDisplayable(title);
	}
	
	public void activateMenu(int refreshLevel) {
		start = null;
		score = null;
		game = null;
		title = new MenuCanvas(refreshLevel);
		currentScreen = title;
		activateDisplayable(title);
	}
	
	public void activateWinScreen() {
		win = new WinCanvas();
		currentScreen = win;
		activateDisplayable(win);
	}
	
	public void activateScore(int totalScore, int great, int ok, int poor, int miss, int level, int requiredScore) {
		// Clearing game keeps pauseApp and startApp from pausing or resuming it behind the score
		// screen.
		game = null;
		score = new ScoreCanvas();
		score.setScores(totalScore, great, ok, poor, miss, level, requiredScore);
		currentScreen = score;
		activateDisplayable(score);
	}
	
	public void close() {
	try {
            destroyApp(true);
            notifyDestroyed();
	}
	catch (MIDletStateChangeException ex) {
	}
	}
	
	// Activates the specified Displayable.
	public static void activateDisplayable(Displayable screen) {
		try {
	        ArrowBlast myApp = ArrowBlast.getApp();
	        Display myDisplay = Display.getDisplay(myApp);
	        myDisplay.setCurrent(screen);
	        // This runs right after the switch, when the activate methods have just dropped their
	        // references to earlier screens.
	        System.gc();
		} catch (Exception e) {
	        System.out.println("App exception: "+e);
	        e.printStackTrace();
			}
	  } // activateDisplayable()

	public void startApp() throws MIDletStateChangeException {
		// currentScreen holds the last screen shown through the activate methods. The splash
		// screen set by the constructor is not stored in it. Setting the screen that is already
		// shown makes the host hide it again after showing it, which would pause the game once more.
		if (Display.getDisplay(this).getCurrent() != currentScreen) activateDisplayable(currentScreen);
		// resume a game that was left in state 3
		if (game != null && Game.getState() == 3)
		game.resumeGame();
	}
	
	public void pauseApp() {
		// Pause the game
		if (game != null) game.pauseGame();
	}
	
	public void destroyApp(boolean destroyUnconditional) throws MIDletStateChangeException {
	}

	
	public boolean isOptVibrate() {
                return optVibrate;
	}

	public void setOptVibrate(boolean optVibrate) {
            this.optVibrate = optVibrate;
	}

	public boolean isOptBGM() {
            return optBGM;
	}

	public void setOptBGM(boolean optBGM) {
            this.optBGM = optBGM;
	}

	public int getOptLocale() {
                return optLocale;
	}

	/**
	 * 1 passes an empty locale, which Localizer treats as none, so the base strings file is
	 * loaded. 2 loads the en_US file. Any other value also passes an empty locale.
	 */
	public void setOptLocale(int optLocale) {
            this.optLocale = optLocale;
                String locale = "";
                
                switch(optLocale) {
                    case 1:
                        locale = "";
                        break;
                    case 2:
                        locale = "en_US";
                        break;
                }
                Localizer.loadLocale(locale);
	}

	// Persistent data.
	
    /** Saves persistent data. Returns success or failure. */
            public boolean saveSettings() {
                RecordStore rs = null;

                try {

                    try {
                        // Deleting first leaves a new empty store, so record 1 does not exist yet
                        // and addRecord below creates it as ID 1. If the store cannot be deleted,
                        // the exception reaches the outer catch and the method returns false.
                        RecordStore.deleteRecordStore(settingsRecordStore);
                    } catch (RecordStoreNotFoundException ex) {}

                        rs = RecordStore.openRecordStore(settingsRecordStore, true);  // allows creating it
                    final int RECORD_ID = 1;  // for our one and only record; ID's start at 1


                    final ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    final DataOutputStream out = new DataOutputStream(baos);

                    out.writeBoolean(optVibrate);
                    out.writeBoolean(optBGM);
                    out.writeInt(optLocale);

                    out.flush();
                    final byte[] bytes = baos.toByteArray();

                        try {
                            rs.setRecord(RECORD_ID, bytes, 0, bytes.length);  // update our existing record
                        } catch (InvalidRecordIDException ex) {  // then we must not have saved before, first time
                            rs.addRecord(bytes, 0, bytes.length);  // this will create our record
                        }

                        out.close();
                        baos.close();

                    return true; 	// success!
                } // try
                catch (IOException ex) {
                    System.out.println("IOException: " + ex);
                    return false; 	// failure!
                }
                catch (RecordStoreException ex) {
                    System.out.println("RSException: " + ex);
                    return false; 	// failure!
                }
                finally {
                    try {
                        if (rs != null) rs.closeRecordStore();
                    }
                    catch (RecordStoreNotOpenException e){ }
                    catch (RecordStoreException e){ }
                }
            }

            /** Loads persistent data. Returns success or failure. */
            
        public boolean loadSettings() {
            RecordStore rs = null;

            try {
                rs = RecordStore.openRecordStore(settingsRecordStore, true);  // allow creating it incase it doesn't exist

                final int RECORD_ID = 1;	// our only record; ID's start at 1


                final ByteArrayInputStream bais = new ByteArrayInputStream(rs.getRecord(RECORD_ID));
                final DataInputStream in = new DataInputStream(bais);

                setOptVibrate(in.readBoolean());
                setOptBGM(in.readBoolean());
                setOptLocale(in.readInt());

                in.close();
                bais.close();
                // The finally block closes the store again and swallows the
                // RecordStoreNotOpenException that follows.
                rs.closeRecordStore(); 		// always close!
                return true; 				// success!
            } // try
            catch (IOException ex) {
                System.out.println("IOException: " + ex);
                return false; 	// failure!
            }
            catch (RecordStoreException ex) {
                System.out.println("RSException: " + ex);
                // if this is the error, we shouldn't use the persistent data
                return false; 	// failure!
            }
            finally {
                try {
                    if (rs != null) rs.closeRecordStore();
                }
                catch (RecordStoreNotOpenException e){ }
                catch (RecordStoreException e){ }
            }
        }
        
        // Persistent data: levels.
        public int getLevelSettings() {
            RecordStore rs = null;

            try {
                rs = RecordStore.openRecordStore(levelsRecordStore, true);  // allow creating it incase it doesn't exist

                final int RECORD_ID = 1;	// our only record; ID's start at 1

                final ByteArrayInputStream bais = new ByteArrayInputStream(rs.getRecord(RECORD_ID));
                final DataInputStream in = new DataInputStream(bais);

                int iMaxLevel = in.readInt();

                if (iMaxLevel != 0) return iMaxLevel;
                else return 1;

            } // try
            catch (IOException ex) {
                System.out.println("IOException: " + ex);
                return 0; 	// failure!
            }
            catch (RecordStoreException ex) {
                // The store must be closed before setLevelSettings runs, because that method
                // deletes this same store and deletion fails while it is open. The finally block
                // closes it again and swallows the resulting RecordStoreNotOpenException.
                try {
                    if (rs != null) rs.closeRecordStore();
                }
                catch (RecordStoreNotOpenException e){ }
                catch (RecordStoreException e){ }
                setLevelSettings(1);
                System.out.println("RSException: " + ex);
                
                // if this is the error, we shouldn't use the persistent data
                return 1; 	// If error, return that we are still allowed to go through stage 1
            }
            finally {
                try {
                    if (rs != null) rs.closeRecordStore();
                }
                catch (RecordStoreNotOpenException e){ }
                catch (RecordStoreException e){ }
            }
        }
        
        /**
         * Replaces the whole store with a single int. Failures are only printed, and the caller is
         * not told.
         */
        public void setLevelSettings(int level) {
            RecordStore rs = null;

            try {
                try {
                    RecordStore.deleteRecordStore(levelsRecordStore);
                } catch (RecordStoreNotFoundException ex) {}

                    rs = RecordStore.openRecordStore(levelsRecordStore, true);  // allows creating it
                final int RECORD_ID = 1;  // for our one and only record; ID's start at 1


                final ByteArrayOutputStream baos = new ByteArrayOutputStream();

                final DataOutputStream out = new DataOutputStream(baos);

                out.writeInt(level);

                out.flush();
                final byte[] bytes = baos.toByteArray();

                    try {
                        rs.setRecord(RECORD_ID, bytes, 0, bytes.length);  // update our existing record
                    } catch (InvalidRecordIDException ex) {  // then we must not have saved before, first time
                        rs.addRecord(bytes, 0, bytes.length);  // this will create our record
                    }

                    out.close();
                    baos.close();

            } // try
            catch (IOException ex) {
                System.out.println("IOException: " + ex);
            }
            catch (RecordStoreException ex) {
                System.out.println("RSException: " + ex);
            }
            finally {
                try {
                    if (rs != null) rs.closeRecordStore();
                }
                catch (RecordStoreNotOpenException e){ }
                catch (RecordStoreException e){ }
            }
        }
	
}
