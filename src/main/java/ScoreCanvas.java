/*
 * Shows the end-of-level results on a full-screen game canvas that runs its own thread. The
 * constructor starts run, which calls initLevel and then loops: two arrows climb off the screen
 * leaving gray trails, a panel brightens from black to dark gray over about a second, and the hit
 * counts appear one line every 400 ms. After that, a key release switches to a second page that
 * compares the score with the required score, and a further release hands control to the win
 * screen or the menu. The counts come from setScores and, like the page and phase state, are kept
 * in static fields shared by every instance.
 */
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;

public class ScoreCanvas  extends GameCanvas implements Runnable
{
	
	/**
	 * Loop flag for run. It is static, so every instance shares it, and clearing it stops the loop
	 * of each instance that is running.
	 */
	private static boolean running = false;	
	
	/**
	 * Results to display, written only by setScores. They are first drawn in phase 3, after the
	 * arrows have left the screen and the panel has faded in.
	 */
	private static int totalScore = 0;
	private static int poorCount = 0;
	private static int missCount = 0;
	private static int greatCount = 0;
	private static int okCount = 0;
	private static int requiredScore = 0;
	/**
	 * Level just played. Passing level 20 leads to the win screen; passing any other level may
	 * raise the stored unlock setting to level + 1.
	 */
	private static int level = 0;
	
	/**
	 * Step of the first page: 1 is the arrows rising, 2 is the panel fading in, 3 is the counts
	 * being revealed. initLevel resets it to 1.
	 */
	private static int phase = 1;
	/**
	 * Page being shown: 1 is the hit counts, 2 is the score against the required score. A key
	 * release advances it once page 1 is complete.
	 */
	private static int resultState = 1;
	/**
	 * Wall-clock start of the current timed step. It is set when phase 2 and phase 3 begin and
	 * when page 2 begins, and every reveal delay is measured from it.
	 */
	private static long phaseStartTime = 0;
	/**
	 * Set once a page has drawn its last line. From then on the frame is not redrawn, so the last
	 * image stays on screen. On page 1 it is also what allows the key release that opens page 2.
	 */
	private static boolean resultDone = false;	
	
	private static byte scrollSpeed = 3;
	/**
	 * Highest unlocked level, read from the application in initLevel. It is compared with level +
	 * 1 so that replaying an earlier level never lowers it.
	 */
	private static int levelSettings = 0;	
	
	private StarfieldLayer background;
	private LayerManager layerManager;
	private Image starfieldImage;	

	/**
	 * Left and right arrows. They are drawn only while rising in phase 1; after that their x and y
	 * serve only as anchors for the trails and, through arrows[0], for the text column.
	 */
	public Arrow[] arrows = new Arrow[2];

	public ScoreCanvas()
	{
		// True suppresses the usual key events for game keys, so input is read only by polling
		// getKeyStates in run.
		super( true );

		setFullScreenMode(true);

		running = true;
		// run starts at once on its own thread, so construction returns while loading is still
		// going on.
		new Thread(this).start();		
	}	
	
	public void run()
	{
		try
		{
			// One off-screen Graphics is used for the whole loop; flushGraphics copies it to the
			// display.
			Graphics gc = getGraphics();
			
			gc.setColor(0x000000);
            // Blanks the buffer and shows a loading message before initLevel loads the image.
            gc.fillRect(0, 0, getWidth(), 2 * getHeight());
            gc.setColor(0xffffff);
            gc.drawString(Localizer.getString("Loading"), 0, 0, Graphics.TOP|Graphics.LEFT);
            flushGraphics();
            
			initLevel();
			
			// Game-key bitmask from the latest poll. It is kept across frames so that a release
			// can be told apart from no key having been pressed.
			int keyState = 0;
					
			while (running)								
			{
				if(!resultDone)
				{	                    
                    gc.setColor(0x000000);
					gc.fillRect(0, 0, getWidth(), getHeight());

					// The starfield layer is painted first so the arrows, trails and panel draw
					// over it.
					layerManager.paint(gc, 0, 0);
                    
                    if(resultState == 1)
					{
						// Left edge of the text column: 20 when arrows[0] sits at x = 5, where
						// initLevel places it.
						int boxX =  arrows[0].getXPos() + 15;
						
						// Arrows fly upwards, then the panel fades in and the results appear one by one
						if(phase == 1)
						{
							for(int i = 0; i < 2; i++)
							{
								// Two steps of 4 move each arrow 8 pixels up per frame, so the
								// speed depends on the frame rate, not the clock.
								arrows[i].setYPos(arrows[i].getYPos() - 4);
								arrows[i].setYPos(arrows[i].getYPos() - 4);
								gc.drawImage(arrows[i].getImage(),arrows[i].getXPos(),arrows[i].getYPos(),Graphics.TOP|Graphics.LEFT);
	                    		
	                    		gc.setColor(128, 128, 128);
	                    		
								// Three 1-pixel lines at x + 9 to x + 11 form a 3-pixel trail from
								// the bottom edge up to 20 pixels below the arrow's top.
								gc.drawLine(arrows[i].getXPos() + 10, getHeight(), arrows[i].getXPos() + 10, arrows[i].getYPos() + 20);
								gc.drawLine(arrows[i].getXPos() + 9, getHeight(), arrows[i].getXPos() + 9, arrows[i].getYPos() + 20);
								gc.drawLine(arrows[i].getXPos() + 11, getHeight(), arrows[i].getXPos() + 11, arrows[i].getYPos() + 20);
							}
							
							// Only the left arrow is tested because both start at the same y and
							// move alike. On a 208-pixel screen, y goes 208, 200, 192 and so on,
							// and reaches -24 after 29 frames.
							if(arrows[0].getYPos() < -20)
							{
								phase = 2;
								
								phaseStartTime = System.currentTimeMillis();
							}
						}
						else if(phase == 2)
						{
                            // Elapsed time picks the panel shade, which steps every 200 ms through
                            // 0, 12, 24, 32 and then 64. The panel starts at x = 16 and is
                            // getWidth() - 30 wide.
                            long diff = System.currentTimeMillis() - phaseStartTime;
                             
                            if(diff > 0 && diff < 200)
                            {
                                gc.setColor(0,0,0);
                                // The trails are redrawn after the panel so they stay visible over
                                // it. The arrows are no longer drawn, since they are above the top
                                // edge.
                                gc.fillRect(16, 0, getWidth() - 30, getHeight());
                                for(int i = 0; i < 2; i++)
                                {
                                    gc.setColor(128, 128, 128);
                                    
                                    gc.drawLine(arrows[i].getXPos() + 10, getHeight(), arrows[i].getXPos() + 10, arrows[i].getYPos() + 20);
                                    gc.drawLine(arrows[i].getXPos() + 9, getHeight(), arrows[i].getXPos() + 9, arrows[i].getYPos() + 20);
                                    gc.drawLine(arrows[i].getXPos() + 11, getHeight(), arrows[i].getXPos() + 11, arrows[i].getYPos() + 20);
                                }                                
                            }
                            else if(diff < 400 && diff > 200)
                            {
                                gc.setColor(12,12,12);
                                gc.fillRect(16, 0, getWidth() - 30, getHeight());
                                for(int i = 0; i < 2; i++)
                                {
                                    gc.setColor(128, 128, 128);
                                    
                                    gc.drawLine(arrows[i].getXPos() + 10, getHeight(), arrows[i].getXPos() + 10, arrows[i].getYPos() + 20);
                                    gc.drawLine(arrows[i].getXPos() + 9, getHeight(), arrows[i].getXPos() + 9, arrows[i].getYPos() + 20);
                                    gc.drawLine(arrows[i].getXPos() + 11, getHeight(), arrows[i].getXPos() + 11, arrows[i].getYPos() + 20);
                                }                                
                            }
                            else if(diff > 400 && diff < 600)
                            {
                                gc.setColor(24,24,24);
                                gc.fillRect(16, 0, getWidth() - 30, getHeight());
                                for(int i = 0; i < 2; i++)
                                {
                                    gc.setColor(128, 128, 128);
                                    
                                    gc.drawLine(arrows[i].getXPos() + 10, getHeight(), arrows[i].getXPos() + 10, arrows[i].getYPos() + 20);
                                    gc.drawLine(arrows[i].getXPos() + 9, getHeight(), arrows[i].getXPos() + 9, arrows[i].getYPos() + 20);
                                    gc.drawLine(arrows[i].getXPos() + 11, getHeight(), arrows[i].getXPos() + 11, arrows[i].getYPos() + 20);
                                }                                
                            }
                            else if(diff > 600 && diff < 800)
                            {
                                gc.setColor(32,32,32);
                                gc.fillRect(16, 0, getWidth() - 30, getHeight());
                                for(int i = 0; i < 2; i++)
                                {
                                    gc.setColor(128, 128, 128);
                                    
                                    gc.drawLine(arrows[i].getXPos() + 10, getHeight(), arrows[i].getXPos() + 10, arrows[i].getYPos() + 20);
                                    gc.drawLine(arrows[i].getXPos() + 9, getHeight(), arrows[i].getXPos() + 9, arrows[i].getYPos() + 20);
                                    gc.drawLine(arrows[i].getXPos() + 11, getHeight(), arrows[i].getXPos() + 11, arrows[i].getYPos() + 20);
                                }                                
                            }
                            else if(diff > 800 && diff < 1000)
                            {
                                gc.setColor(64,64,64);
                                gc.fillRect(16, 0, getWidth() - 30, getHeight());
                                for(int i = 0; i < 2; i++)
                                {
                                    gc.setColor(128, 128, 128);
                                    
                                    gc.drawLine(arrows[i].getXPos() + 10, getHeight(), arrows[i].getXPos() + 10, arrows[i].getYPos() + 20);
                                    gc.drawLine(arrows[i].getXPos() + 9, getHeight(), arrows[i].getXPos() + 9, arrows[i].getYPos() + 20);
                                    gc.drawLine(arrows[i].getXPos() + 11, getHeight(), arrows[i].getXPos() + 11, arrows[i].getYPos() + 20);
                                }                                
                            }
                            else if(diff > 1000)
                            {
                                // Past 1000 ms the final shade is drawn once more and phase 3
                                // starts, restarting the clock for the line reveals.
                                gc.setColor(64,64,64);
                                gc.fillRect(16, 0, getWidth() - 30, getHeight());
                                for(int i = 0; i < 2; i++)
                                {
                                    gc.setColor(128, 128, 128);
                                    
                                    gc.drawLine(arrows[i].getXPos() + 10, getHeight(), arrows[i].getXPos() + 10, arrows[i].getYPos() + 20);
                                    gc.drawLine(arrows[i].getXPos() + 9, getHeight(), arrows[i].getXPos() + 9, arrows[i].getYPos() + 20);
                                    gc.drawLine(arrows[i].getXPos() + 11, getHeight(), arrows[i].getXPos() + 11, arrows[i].getYPos() + 20);
                                }
								
								phase = 3;
								phaseStartTime = System.currentTimeMillis();
                            }
						}
                        else if(phase == 3)
                        {
                            // Each frame redraws the whole panel and every line whose delay has
                            // passed, so the lines build up in turn: great after 400 ms, ok after
                            // 800, poor after 1200, miss after 1600, and the total with the key
                            // prompt after 2000.
                            long diff = System.currentTimeMillis() - phaseStartTime;
                            
							gc.setColor(64,64,64);
							gc.fillRect(16, 0, getWidth() - 30, getHeight());                            
                            for(int i = 0; i < 2; i++)
                            {
                                gc.setColor(128, 128, 128);

                                gc.drawLine(arrows[i].getXPos() + 10, getHeight(), arrows[i].getXPos() + 10, arrows[i].getYPos() + 20);
                                gc.drawLine(arrows[i].getXPos() + 9, getHeight(), arrows[i].getXPos() + 9, arrows[i].getYPos() + 20);
                                gc.drawLine(arrows[i].getXPos() + 11, getHeight(), arrows[i].getXPos() + 11, arrows[i].getYPos() + 20);
                            }

                            gc.setColor(0xffffff);
							gc.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

                            gc.drawString(Localizer.getString("Score_Results"), boxX, 5, Graphics.TOP|Graphics.LEFT);

							gc.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));

                            gc.drawString(Localizer.getString("Score_ArrowBreak"), boxX, 20, Graphics.TOP|Graphics.LEFT);

							gc.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
	
							if(diff > 400)
							{				
								gc.drawString(Localizer.getString("Score_Great"), boxX, 35, Graphics.TOP|Graphics.LEFT);
								// Numbers share a column that starts 40 pixels in from the right
								// edge; concatenating with an empty string turns each int into
								// text.
								gc.drawString(greatCount + "", getWidth() - 40, 35, Graphics.TOP|Graphics.LEFT);
							}

							if(diff > 800)
							{				
								gc.drawString(Localizer.getString("Score_OK"), boxX, 50, Graphics.TOP|Graphics.LEFT);
								gc.drawString(okCount + "", getWidth() - 40, 50, Graphics.TOP|Graphics.LEFT);
							}

							if(diff > 1200)
							{				
								gc.drawString(Localizer.getString("Score_Poor"), boxX, 65, Graphics.TOP|Graphics.LEFT);
								gc.drawString(poorCount + "", getWidth() - 40, 65, Graphics.TOP|Graphics.LEFT);
							}

							if(diff > 1600)
							{				
								gc.drawString(Localizer.getString("Score_Miss"), boxX, 80, Graphics.TOP|Graphics.LEFT);
								gc.drawString(missCount + "", getWidth() - 40, 80, Graphics.TOP|Graphics.LEFT);
							}

							if(diff > 2000)
							{				
								gc.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
								
								gc.drawString(Localizer.getString("Score_TotalScore"), boxX, 95, Graphics.TOP|Graphics.LEFT);
								gc.drawString(totalScore + "", getWidth() - 40, 95, Graphics.TOP|Graphics.LEFT);
								gc.drawString(Localizer.getString("Score_Press"), getWidth()/2, 115, Graphics.TOP|Graphics.HCENTER);
								
								// Once this frame is flushed the panel stays as it is, and a key
								// release can now open the second page.
								resultDone = true;
							}                                                                                    
                       }                        
                    }
                    else if(resultState == 2)
                    {
						// Draws the same panel and trails as phase 3, now timed from the key
						// release that set phaseStartTime.
						int boxX =  arrows[0].getXPos() + 15;
						
						long diff = System.currentTimeMillis() - phaseStartTime;

						gc.setColor(64, 64, 64);
						gc.fillRect(16, 0, getWidth() - 30, getHeight());                            
						for(int i = 0; i < 2; i++)
						{
							gc.setColor(128, 128, 128);

							gc.drawLine(arrows[i].getXPos() + 10, getHeight(), arrows[i].getXPos() + 10, arrows[i].getYPos() + 20);
							gc.drawLine(arrows[i].getXPos() + 9, getHeight(), arrows[i].getXPos() + 9, arrows[i].getYPos() + 20);
							gc.drawLine(arrows[i].getXPos() + 11, getHeight(), arrows[i].getXPos() + 11, arrows[i].getYPos() + 20);
						}
									
						gc.setColor(0xffffff);
						gc.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

						gc.drawString(Localizer.getString("Score_Results"), boxX, 5, Graphics.TOP|Graphics.LEFT);

						gc.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));

						gc.drawString(Localizer.getString("Score_ScoreBreak"), boxX, 20, Graphics.TOP|Graphics.LEFT);

						gc.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));

						if(diff > 400)
						{				
							gc.drawString(Localizer.getString("Score_Required"), boxX, 35, Graphics.TOP|Graphics.LEFT);
							gc.drawString(requiredScore + "", getWidth() - 40, 35, Graphics.TOP|Graphics.LEFT);
						}

						if(diff > 800)
						{				
							gc.drawString(Localizer.getString("Score_Score"), boxX, 50, Graphics.TOP|Graphics.LEFT);
							gc.drawString(totalScore + "", getWidth() - 40, 50, Graphics.TOP|Graphics.LEFT);
						}

						if(diff > 1200)
						{				
							// The score must be strictly greater: a score equal to the required
							// score shows failure. The same test decides unlocking and the win
							// screen below.
							if(totalScore > requiredScore)
							{
								gc.setColor(0x00ff00);
								gc.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
								gc.drawString(Localizer.getString("Score_Success"), getWidth()/2, 75, Graphics.TOP|Graphics.HCENTER);
							}
							else
							{
								gc.setColor(0xff0000);
								gc.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
								gc.drawString(Localizer.getString("Score_Failure"), getWidth()/2, 75, Graphics.TOP|Graphics.HCENTER);
							}
						}

						if(diff > 1600)
						{	
							gc.setColor(0xffffff);
							gc.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
							
							gc.drawString(Localizer.getString("Score_Press"), getWidth()/2, 100, Graphics.TOP|Graphics.HCENTER);
							// Ends page 2; the next key release leaves this canvas.
							resultDone = true;
						}
                    }
                    else
                        arrows = null;
                }
                
				// The buffer is flushed every frame, including after resultDone stops redrawing;
				// it still holds the last page then, so the display does not change.
				flushGraphics();
				
				int previousKeyState = keyState;
				
				// getKeyStates returns a bitmask of game keys, including presses latched since the
				// last call; 0 means none.
				keyState = getKeyStates();
				
				// React when a pressed key has been released
				if( keyState == 0 && previousKeyState != 0 && resultState == 1 && resultDone )
				{
					resultState = 2;
					resultDone = false;
					
					phaseStartTime = System.currentTimeMillis();
				}
				else if( keyState == 0 && previousKeyState != 0 && resultState == 2 && level == 20 && totalScore > requiredScore )
				{
					// A pass on level 20 stops the loop and the win screen takes over. Unlike the
					// page-1 test, this branch and the next do not check resultDone, so a release
					// while page 2 is still revealing already leaves.
					running = false;
					
					ArrowBlast.getApp().activateWinScreen();
				}
				else if( keyState == 0 && previousKeyState != 0 && resultState == 2 )
				{
					running = false;
					
					// A pass unlocks the next level; it is stored before the menu reads it.
					if(totalScore > requiredScore && level + 1 > levelSettings)
						ArrowBlast.getApp().setLevelSettings(level + 1);
					
					// Passes the level just played to the menu.
					ArrowBlast.getApp().activateMenu(level);					
				}
				
				try
				{
					// A 5 ms sleep plus a yield paces the loop and lets other threads run, so
					// arrow speed depends on how long each frame takes.
					Thread.sleep(5);
					Thread.yield();
				}
				catch( InterruptedException ie)
				{
				}				
			}
			arrows = null;
		}
		catch(Exception e)
		{
			// Any exception ends the thread after being printed, and nothing restarts the loop.
			System.out.println("Score Loop Exception: " + e);
		}		
	}	
	
	/**
	 * Copies the results into the static fields that run reads. The argument order is total,
	 * great, ok, poor, miss, level, required. Nothing is checked, and the values remain for later
	 * instances until the next call.
	 */
	public void setScores( int setTotalScore, int setGreatCount, int setOKCount, int setPoorCount, int setMissCount, int setLevel, int setRequiredScore )
	{
		totalScore = setTotalScore;
		poorCount = setPoorCount;
		missCount = setMissCount;
        greatCount = setGreatCount;
        okCount = setOKCount;
		requiredScore = setRequiredScore;
		level = setLevel;		
	}	
	
	/**
	 * Prepares the first page: it creates both arrows, loads the starfield, reads the unlock
	 * setting and resets the page state. It must run before the loop, which dereferences arrows
	 * and layerManager.
	 */
	public void initLevel()
	{
		int a=0;
		for(a=0;a < arrows.length;a++)
			arrows[a] = new Arrow(this, getHeight(),getWidth());

		layerManager = new LayerManager();	
		
		try
		{
			// If loading fails, the error is printed and starfieldImage keeps its previous value
			// when StarfieldLayer is built below.
			starfieldImage = Image.createImage("/starfield.png");
		}
		catch( IOException ioe )
		{
			System.out.println("Cannot Load Image: " + ioe);
		}
		
		levelSettings = ArrowBlast.getApp().getLevelSettings();
		
		// Places the left arrow at x = 5 and the right one 25 pixels from the right edge, both
		// with their tops at the bottom edge, so phase 1 shows them rising into view.
		arrows[0].setXPos(5);	
		arrows[1].setXPos(getWidth() - 25);	
		arrows[0].setYPos(getHeight());
		arrows[1].setYPos(getHeight());

		// The page state is reset here, so each new instance starts at page 1, phase 1, even
		// though these fields are static.
		resultState = 1;
		resultDone = false;
		background = new StarfieldLayer(starfieldImage);
		layerManager.append(background);	
		phase = 1;
	}
}
