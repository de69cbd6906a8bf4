/*
 * Runs a full-screen menu on its own thread: it shows a loading message, loads images, then loops
 * every 15 ms, painting a starfield, logo and a three-row rotating list and reacting to key
 * releases. The integer menuState picks the current screen (100 main, 110 levels, 120 options, 121
 * vibration, 123 language, 124 reset, 125 music, 130 help). Each screen change calls
 * buildMenuItems, which replaces the static items and title together, and then sets selectedIndex
 * inside the new list. Settings and level progress are read and saved through ArrowBlast.getApp().
 * The loop runs while the static running flag is true; loadResources sets it, and starting a level
 * clears it.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;

public class MenuCanvas extends GameCanvas implements Runnable{
	/**
	 * Static, so it is shared by every MenuCanvas; loadResources sets it true before the loop and
	 * launching a level sets it false.
	 */
	private static boolean running = false;
	private StarfieldLayer starfield;
	private LayerManager layers;
	/**
	 * Loaded together in loadResources; if one load throws, it and the images after it in that
	 * block stay null.
	 */
	private Image starfieldImage, arrowUpImage, arrowDownImage, arrowUpSelectedImage, arrowDownSelectedImage, logoImage;
	/**
	 * Entries of the current screen, shown as previous, selected and next with wraparound;
	 * replaced whenever menuState changes.
	 */
	private static String[] items;
	/**
	 * Header text drawn top right; buildMenuItems reassigns it as a side effect, so it always
	 * belongs to the last menu built.
	 */
	private static String title = Localizer.getString("Menu_Main_Name");
	/**
	 * Screen code; the tens digit groups sub-screens under their parent (121, 123, 124 and 125
	 * return to 120).
	 */
	private static int menuState;
	/**
	 * selectedIndex must stay below items.length; every transition sets it explicitly for the new
	 * list. levelCount bounds which level entries can be activated.
	 */
	private int selectedIndex = 0,counter = 0, levelCount = 0;
	/**
	 * When redraw is false the menu zone is not repainted. resetComplete shows the reset message
	 * in the options screen until the next selection there.
	 */
	private boolean resetComplete = false, redraw = true, dirKeyLock = false;
	/**
	 * Only loadResources and resetScroller update it; key input does not, so the flying-arrow
	 * animation returns about 5 s after each pass ends.
	 */
	private static long lastMoveTime = 0;
	/**
	 * Its y-position is used as the horizontal screen coordinate and its x-position as the
	 * vertical one (see the drawImage call in run).
	 */
	public Arrow scroller = new Arrow(this);

	/**
	 * Opens on the main menu.
	 */
	public MenuCanvas() {
		super(true); //Suppresses key events
		setFullScreenMode(true);
		// The state is set before the thread starts, which builds the items for it.
		menuState = 100;
		new Thread(this).start();
	}
	
	/**
	 * Opens on the level-select screen with the given 1-based level highlighted, e.g. currentLevel
	 * 8 gives selectedIndex 7; values from 1 to 21 keep the index inside the 21-entry list.
	 */
	public MenuCanvas(int currentLevel) {
		super(true); //Suppresses key events
		setFullScreenMode(true);
		menuState = 110;
		selectedIndex = currentLevel - 1;
		new Thread(this).start();
	}

	/**
	 * Actions fire on key release: a bit set in the previous poll and clear in the current one.
	 * Holding a key therefore does nothing until it is let go.
	 */
	public void run(){
		try{
		Graphics g = this.getGraphics();
		g.setColor(0x000000);
		g.fillRect(0, 0, getWidth(), getHeight()*2);
		g.setColor(0xFFFFFF);
		g.drawString(Localizer.getString("Loading"), 0, 0, Graphics.LEFT | Graphics.TOP); 
		// Shows the loading text before loadResources does the slower image loading.
		flushGraphics();
		loadResources();
		int currentKeys = 0, previousKeys = 0;
		// Also refreshed each time the level menu is built, so a reset is seen on the next visit.
		levelCount = ArrowBlast.getApp().getLevelSettings();
		while (running){
			// Keeps the last poll so the checks below can detect releases.
			previousKeys = currentKeys;
			currentKeys = this.getKeyStates();
			//after 5 seconds, reset to menu idle state.
			if((System.currentTimeMillis()-lastMoveTime) > 5000){
				redraw = true;
			}
			// While the animation runs, redraw stays true every frame; otherwise it is cleared
			// after one paint, and frames without input just flush the unchanged buffer.
			if (redraw){
				g.setColor(0x000000);
				g.fillRect(0,0,getWidth(),getHeight());
				// The starfield goes first so everything after it is drawn on top.
				layers.paint(g, 0, 0);
				if ((System.currentTimeMillis()-lastMoveTime) > 5000){
					// The arrow starts at -20 and moves 15 px per frame; with a 240-px-wide screen
					// it needs 19 frames to pass 260 before being reset.
					if (scroller.getYPos() > getWidth() + 20){
						resetScroller();
					}else{
						scroller.setYPos(scroller.getYPos() + 15);
					}
					// Coordinates are passed swapped on purpose: yPos is horizontal and xPos
					// vertical.
					g.drawImage(scroller.getImage(), scroller.getYPos(), scroller.getXPos(), Graphics.TOP | Graphics.LEFT);
				}else{
					// Ends repainting once the idle time is under 5 s and nothing else requests
					// it.
					redraw = false;
				}
				// draw game logo
				g.drawImage(logoImage,(getWidth()-100)/2, 0, Graphics.TOP | Graphics.LEFT);

				// BEGIN MENU ZONE
            	// Title and Dynamic Digits
            	if (menuState == 121){
                	// In the vibration screen the header shows the current setting (green when on,
                	// red when off) instead of the title.
                	if (ArrowBlast.getApp().isOptVibrate()){
                		g.setColor(0x00FF00);
                    	g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                		g.drawString(Localizer.getString("Menu_Vibration_On"),getWidth()/2 + 45, 23, Graphics.TOP | Graphics.RIGHT);
                	}else{
                		g.setColor(0xFF0000);
                    	g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                		g.drawString(Localizer.getString("Menu_Vibration_Off"),getWidth()/2 + 45, 23, Graphics.TOP | Graphics.RIGHT);

                	}
                }
            	else if (menuState == 123){
            		// Shows the current locale code; getOptLocale values other than 1 or 2 draw no
            		// header.
            		g.setColor(0x00FF00);
                	g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                	if (ArrowBlast.getApp().getOptLocale() == 1){
            			g.drawString("en_UK",getWidth()/2 + 45, 23, Graphics.TOP | Graphics.RIGHT);
                	}else if (ArrowBlast.getApp().getOptLocale() == 2){
                		g.drawString("en_US",getWidth()/2 + 45, 23, Graphics.TOP | Graphics.RIGHT);
                	}
                }
            	else if (menuState == 125){
                	// Music screen header, coloured the same way as vibration.
                	if (ArrowBlast.getApp().isOptBGM()){
                    	g.setColor(0x00FF00);
                    	g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                		g.drawString(Localizer.getString("Menu_Music_On"),getWidth()/2 + 45, 23, Graphics.TOP | Graphics.RIGHT);
                	}else{
                    	g.setColor(0xFF0000);
                    	g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                		g.drawString(Localizer.getString("Menu_Music_Off"),getWidth()/2 + 45, 23, Graphics.TOP | Graphics.RIGHT);
                	}
                }
                else if (menuState == 110) {
                	// Level select draws the same white title as every other screen.
                	g.setColor(0xFFFFFF);
                	g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                	g.drawString(title,getWidth()/2 + 45, 23, Graphics.TOP | Graphics.RIGHT);
                }else{
                	g.setColor(0xFFFFFF);
                	g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                	g.drawString(title,getWidth()/2 + 45, 23, Graphics.TOP | Graphics.RIGHT);
                }
            	// draw reset complete message
            	if (menuState == 120 && resetComplete){
            		// Only the options screen shows the message, and only after "Yes" in the reset
            		// screen set resetComplete.
            		g.setColor(0xFF0000);
                	g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                	g.drawString(Localizer.getString("Menu_Reset_Complete"),getWidth()/2,115,Graphics.HCENTER | Graphics.TOP);
                }
                // draw arrows and items:
                g.drawImage(arrowUpImage,getWidth()/2,43, Graphics.HCENTER | Graphics.TOP);
                // Previous entry in grey at y 55; with 5 items and selectedIndex 0 it wraps to
                // items[4].
                g.setColor(0x808080);
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
                if (selectedIndex == 0){
                	g.drawString(items[items.length-1],getWidth()/2,55,Graphics.HCENTER | Graphics.TOP);
                }else{
                	g.drawString(items[selectedIndex-1],getWidth()/2,55,Graphics.HCENTER | Graphics.TOP);
                }
                g.setColor(0xFFFFFF);
            	g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            	// Selected entry in bold white at y 70, between its neighbours.
            	g.drawString(items[selectedIndex],getWidth()/2,70,Graphics.HCENTER | Graphics.TOP);
            	// draw demo restriction message
               	if ((selectedIndex != 20) && (selectedIndex != 0) && (selectedIndex != 7)){
            		// In level select, every entry except indices 0, 7 and 20 is marked; these
            		// three are the only ones the activation code below acts on.
            		if(menuState == 110){
            			g.setColor(0xFF0000);
            			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
            			g.drawString("Not In Demo",getWidth()/2,115,Graphics.HCENTER | Graphics.TOP);
            		}
            	} 
            	g.setColor(0x808080);
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
                // Next entry at y 85; at the last index it wraps to items[0].
                if(selectedIndex == items.length-1){
                	g.drawString(items[0],getWidth()/2,85,Graphics.HCENTER | Graphics.TOP);
                }else{
                	g.drawString(items[selectedIndex+1],getWidth()/2,85,Graphics.HCENTER | Graphics.TOP);	
                }
                g.drawImage(arrowDownImage,getWidth()/2,102, Graphics.HCENTER | Graphics.TOP);
            	// END MENU ZONE
            }
				// Check user input and act accordingly:
				if(((currentKeys & DOWN_PRESSED) == 0) && ((previousKeys & DOWN_PRESSED) != 0)){
					// Arrow down cursor movement
					if(selectedIndex == items.length-1){
						// Moving down from the last entry wraps to the first.
						selectedIndex = 0;
					}else{
						selectedIndex++;
					}
					// Drawn after this frame's menu zone, so the highlighted arrow shows on this
					// flush and is painted over on the next redraw.
					g.drawImage(arrowDownSelectedImage,getWidth()/2,102,Graphics.HCENTER | Graphics.TOP);
					redraw = true;
				}
				if(((currentKeys & UP_PRESSED) == 0) && ((previousKeys & UP_PRESSED) != 0)){
					// Arrow up cursor movement
					if(selectedIndex == 0){
						// Moving up from the first entry wraps to the last.
						selectedIndex = items.length-1;
					}else{
						selectedIndex--;
					}
					g.drawImage(arrowUpSelectedImage,getWidth()/2,43,Graphics.HCENTER | Graphics.TOP);
					redraw = true;
				}
				// Fire and Right both activate the selected entry.
				if(((currentKeys & FIRE_PRESSED) == 0) && ((previousKeys & FIRE_PRESSED) != 0)
						|| ((currentKeys & RIGHT_PRESSED) == 0) && ((previousKeys & RIGHT_PRESSED) != 0)){
					// Select and activate menu option
					redraw = true;
					// Main Menu: Options
					if (menuState == 100){
						// Main menu: 0 levels, 1 options, 2 help, 3 about (help page 5), 4 exit.
						if (selectedIndex == 0){
							menuState = 110;
							items = buildMenuItems(110);
							selectedIndex = 0;
						}else if (selectedIndex == 1){
							menuState = 120;
							items = buildMenuItems(120);
							selectedIndex = 0;
						}else if (selectedIndex == 2){
							menuState = 130;
							items = buildMenuItems(130);
							selectedIndex = 0;
						}else if (selectedIndex == 3){
							/* Help Screen 5 About */
							ArrowBlast.getApp().activateDisplayable(new HelpScreen(this,5));
							selectedIndex = 3;
						}else if (selectedIndex == 4){
							ArrowBlast.getApp().close();
						}
					}// Level Selection Screen
					else if(menuState == 110){
						// An entry is accepted if it is unlocked (index below levelCount) or is
						// Back at index 20. Index 0 starts level 1 and index 7 starts level 8;
						// activateGame takes a 1-based level.
						if (selectedIndex < levelCount || selectedIndex == 20){
							if (selectedIndex == 0){
								ArrowBlast.getApp().activateGame(1);
								// The loop finishes this pass, flushes and sleeps, then exits.
								running = false;
							}else if (selectedIndex == 7){
								ArrowBlast.getApp().activateGame(8);
								running = false;
							}else if (selectedIndex == 20){
								menuState = 100;
								items = buildMenuItems(100);
								selectedIndex = 0;
							}
						}
					}// Options Menu
					else if (menuState == 120){
						// Each sub-screen opens with its current value highlighted: vibration on
						// gives index 0 (On) and off gives 1 (Off).
						if (selectedIndex == 0){
							menuState = 121;
							items = buildMenuItems(121);
							if (ArrowBlast.getApp().isOptVibrate()){
								selectedIndex = 0;
							}else{
								selectedIndex = 1;
							}
						}else if (selectedIndex == 1){
							menuState = 125;
							items = buildMenuItems(125);
							if (ArrowBlast.getApp().isOptBGM()){
								selectedIndex = 0;
							}else{
								selectedIndex = 1;
							}
						}else if (selectedIndex == 2){
							menuState = 123;
							items = buildMenuItems(123);
							// Locale 1 maps to index 0 and locale 2 to index 1.
							selectedIndex = ArrowBlast.getApp().getOptLocale()-1;
						}else if (selectedIndex == 3){
							menuState = 124;
							items = buildMenuItems(124);
							selectedIndex = 0;
						}else if (selectedIndex == 4){
							menuState = 100;
							items = buildMenuItems(100);
							// Back to main with Options (index 1) highlighted; each Back path
							// highlights the entry that led to the screen being left.
							selectedIndex = 1;
						}
						// Any activation in options hides the reset message, including entering a
						// sub-screen.
						resetComplete = false;
					}// Vibration Options Screen
					else if(menuState == 121){
						// On or Off is saved at once but the screen stays open; the header shows
						// the new value on the next repaint.
						if (selectedIndex == 0){
							ArrowBlast.getApp().setOptVibrate(true);
							ArrowBlast.getApp().saveSettings();
						}else if (selectedIndex == 1){
							ArrowBlast.getApp().setOptVibrate(false);
							ArrowBlast.getApp().saveSettings();
						}else if (selectedIndex == 2){
							menuState = 120;
							items = buildMenuItems(120);
							selectedIndex = 0;
						}
					}// Music Options Screen
					else if(menuState == 125){
						if (selectedIndex == 0){
							ArrowBlast.getApp().setOptBGM(true);
							ArrowBlast.getApp().saveSettings();
						}else if (selectedIndex == 1){
							ArrowBlast.getApp().setOptBGM(false);
							ArrowBlast.getApp().saveSettings();
						}else if (selectedIndex == 2){
							menuState = 120;
							items = buildMenuItems(120);
							selectedIndex = 1;
						}
					}// Language Options Screen
					else if(menuState == 123){
						if (selectedIndex == 0){
							ArrowBlast.getApp().setOptLocale(1);
							ArrowBlast.getApp().saveSettings();
						}else if (selectedIndex == 1){
							ArrowBlast.getApp().setOptLocale(2);
							ArrowBlast.getApp().saveSettings();
						}else if (selectedIndex == 2){
							menuState = 120;
							items = buildMenuItems(120);
							selectedIndex = 2;
						}
					}// Reset Confirmation Screen
					else if(menuState == 124){
						// Only index 1 (Yes) resets progress, via setLevelSettings(1); No and Back
						// both return to options with Reset highlighted.
						if (selectedIndex == 0){
							menuState = 120;
							items = buildMenuItems(120);
							selectedIndex = 3;
						}else if (selectedIndex == 1){
							ArrowBlast.getApp().setLevelSettings(1);
							menuState = 120;
							items = buildMenuItems(120);
							selectedIndex = 3;
							resetComplete = true;
						}else if (selectedIndex == 2){
							menuState = 120;
							items = buildMenuItems(120);
							selectedIndex = 3;
						}
					}// HELP SCREEN
					else if(menuState == 130){
						// Indices 0 to 4 open help pages 1, 2, 3, 4 and 6 with this canvas passed
						// along; page 5 is opened from the main menu.
						if (selectedIndex == 0){
							/* Help Screen 1 General */
							ArrowBlast.getApp().activateDisplayable(new HelpScreen(this,1));
						}else if (selectedIndex == 1){
							/* Help Screen 2 Controls */
							ArrowBlast.getApp().activateDisplayable(new HelpScreen(this,2));
						}else if (selectedIndex == 2){
							/* Help Screen 3 Colours */
							ArrowBlast.getApp().activateDisplayable(new HelpScreen(this,3));
						}else if (selectedIndex == 3){
							/* Help Screen 4 Hazards */
							ArrowBlast.getApp().activateDisplayable(new HelpScreen(this,4));
						}else if (selectedIndex == 4){
							/* Help Screen 6 Menus */
							ArrowBlast.getApp().activateDisplayable(new HelpScreen(this,6));
						}else if (selectedIndex == 5){
							// Back to main with Help (index 2) highlighted.
							menuState = 100;
							items = buildMenuItems(100);
							selectedIndex = 2;
						}
					}
				}
				// Left goes up one screen and highlights the entry that led down; the main menu
				// has no case, so Left does nothing there.
				if (((currentKeys & LEFT_PRESSED) == 0) && ((previousKeys & LEFT_PRESSED) != 0)){
					// Cancel submenu
					redraw = true;
					switch (menuState){
					case 130:
						menuState = 100;
						items = buildMenuItems(100);
						selectedIndex = 2;
						break;
					case 120:
						menuState = 100;
						items = buildMenuItems(100);
						selectedIndex = 1;
						break;
					case 121:
						menuState = 120;
						items = buildMenuItems(120);
						selectedIndex = 0;
						break;
					case 125:
						menuState = 120;
						items = buildMenuItems(120);
						selectedIndex = 1;
						break;
					case 123:
						menuState = 120;
						items = buildMenuItems(120);
						selectedIndex = 2;
						break;
					case 124:
						menuState = 120;
						items = buildMenuItems(120);
						selectedIndex = 3;
						break;
					case 110:
						menuState = 100;
						items = buildMenuItems(100);
						selectedIndex = 0;
						break;
					}
				}
				// Opens help page selectedIndex+11 (11 or 18) for index 0 or 7, whatever menuState
				// is, so it also triggers on those indices in other screens.
				if(((currentKeys & GAME_C_PRESSED) == 0) && ((previousKeys & GAME_C_PRESSED) != 0)){
					if ((selectedIndex == 0 || selectedIndex == 7)){
						ArrowBlast.getApp().activateDisplayable(new HelpScreen(this, (selectedIndex+11)));
					}
				}
			// Flushes every pass, even without a repaint, so the highlighted arrows drawn on key
			// release appear.
			this.flushGraphics();
			try {
				// Paces the loop at roughly 15 ms plus work per frame; an interruption is ignored
				// and the loop goes on.
				Thread.sleep(15);
				Thread.yield();
			}catch (InterruptedException ie){}
		} // while running
	}catch(Exception e){System.out.println("Menu Loop Exception: " + e);}	
	}
	
	/**
	 * Must finish before the loop: it builds items for the menuState set by the constructor,
	 * places the arrow off the left edge, and sets running last, which the loop condition needs.
	 */
	public void loadResources(){
		items = buildMenuItems(menuState);
		scroller.setYPos(-20);
		scroller.setXPos(15);
		layers = new LayerManager();
		try{
		starfieldImage = Image.createImage("/starfield.png");
		arrowUpImage = Image.createImage("/arrow_up_sml.png");
		arrowDownImage = Image.createImage("/arrow_dn_sml.png");
		arrowUpSelectedImage = Image.createImage("/arrow_up_sml_b.png");
		arrowDownSelectedImage = Image.createImage("/arrow_dn_sml_b.png");
		logoImage = Image.createImage("/arrowBlast_logo_sml.png");
		}catch (IOException ioe){System.out.println("Cannot Load Image: " + ioe);}
		// The starfield layer is the only layer, painted on each repaint.
		starfield = new StarfieldLayer(starfieldImage);
		layers.append(starfield);
		// Starts the 5 s wait before the first arrow pass.
		lastMoveTime = System.currentTimeMillis();
		running = true;
	}

	/**
	 * Picks a random vertical position from 0 to height-20, moves the arrow back off the left edge
	 * and restarts the 5 s wait.
	 */
	private void resetScroller(){
		scroller.setXPos(StarfieldLayer.randomRange(0, getHeight()-20));
		scroller.setYPos(-20);
		lastMoveTime = System.currentTimeMillis();
	}

	/**
	 * Returns the entries for a screen code and sets title; code 110 also refreshes levelCount.
	 * Every list ends with Back except the main menu, which ends with Exit, and the level list has
	 * 21 entries with Back at 20. An unknown code returns null and leaves title unchanged.
	 */
	private String[] buildMenuItems(int menu){

		if(menu == 100){
			Vector v = new Vector();
			v.addElement(Localizer.getString("Menu_Main_Start"));
			v.addElement(Localizer.getString("Menu_Main_Options"));
			v.addElement(Localizer.getString("Menu_Main_Help"));
			v.addElement(Localizer.getString("Menu_Main_About"));
			v.addElement(Localizer.getString("Menu_Main_Exit"));
			String[] items = new String[v.size()];
			for(int i=0;i<v.size();i++){
				items[i] = (String)v.elementAt(i);
			}
			title = Localizer.getString("Menu_Main_Name");
			return items;
		}
		else if(menu == 110){
			Vector v = new Vector();
			v.addElement(Localizer.getString("Menu_Level_1"));
			v.addElement(Localizer.getString("Menu_Level_2"));
			v.addElement(Localizer.getString("Menu_Level_3"));
			v.addElement(Localizer.getString("Menu_Level_4"));
			v.addElement(Localizer.getString("Menu_Level_5"));
			v.addElement(Localizer.getString("Menu_Level_6"));
			v.addElement(Localizer.getString("Menu_Level_7"));
			v.addElement(Localizer.getString("Menu_Level_8"));
			v.addElement(Localizer.getString("Menu_Level_9"));
			v.addElement(Localizer.getString("Menu_Level_10"));
			v.addElement(Localizer.getString("Menu_Level_11"));
			v.addElement(Localizer.getString("Menu_Level_12"));
			v.addElement(Localizer.getString("Menu_Level_13"));
			v.addElement(Localizer.getString("Menu_Level_14"));
			v.addElement(Localizer.getString("Menu_Level_15"));
			v.addElement(Localizer.getString("Menu_Level_16"));
			v.addElement(Localizer.getString("Menu_Level_17"));
			v.addElement(Localizer.getString("Menu_Level_18"));
			v.addElement(Localizer.getString("Menu_Level_19"));
			v.addElement(Localizer.getString("Menu_Level_20"));
			v.addElement(Localizer.getString("Menu_Back"));
			String[] items = new String[v.size()];
			for(int i=0;i<v.size();i++){
				items[i] = (String)v.elementAt(i);
			}
			title = Localizer.getString("Menu_Level_Name");
			levelCount = ArrowBlast.getApp().getLevelSettings();
			return items;
		}
		else if(menu == 120){
			Vector v = new Vector();
			v.addElement(Localizer.getString("Menu_Options_Vibration"));
			v.addElement(Localizer.getString("Menu_Options_Music"));
			v.addElement(Localizer.getString("Menu_Options_Language"));
			v.addElement(Localizer.getString("Menu_Options_Reset"));
			v.addElement(Localizer.getString("Menu_Back"));
			String[] items = new String[v.size()];
			for(int i=0;i<v.size();i++){
				items[i] = (String)v.elementAt(i);
			}
			title = Localizer.getString("Menu_Options_Name");
			return items;
		}
		else if(menu == 121){
			Vector v = new Vector();
			v.addElement(Localizer.getString("Menu_On"));
			v.addElement(Localizer.getString("Menu_Off"));
			v.addElement(Localizer.getString("Menu_Back"));
			String[] items = new String[v.size()];
			for(int i=0;i<v.size();i++){
				items[i] = (String)v.elementAt(i);
			}
			title = Localizer.getString("Menu_Vibration_Name");
			return items;
		}
		else if(menu == 125){
			Vector v = new Vector();
			v.addElement(Localizer.getString("Menu_On"));
			v.addElement(Localizer.getString("Menu_Off"));
			v.addElement(Localizer.getString("Menu_Back"));
			String[] items = new String[v.size()];
			for(int i=0;i<v.size();i++){
				items[i] = (String)v.elementAt(i);
			}
			title = Localizer.getString("Menu_Music_Name");
			return items;
		}
		else if(menu == 124){
			Vector v = new Vector();
			v.addElement(Localizer.getString("Menu_No"));
			v.addElement(Localizer.getString("Menu_Yes"));
			v.addElement(Localizer.getString("Menu_Back"));
			String[] items = new String[v.size()];
			for(int i=0;i<v.size();i++){
				items[i] = (String)v.elementAt(i);
			}
			title = Localizer.getString("Menu_Reset_Name");
			return items;
		}
		else if(menu == 123){
			Vector v = new Vector();
			v.addElement(Localizer.getString("Menu_Language_enGB"));
			v.addElement(Localizer.getString("Menu_Language_enUS"));
			v.addElement(Localizer.getString("Menu_Back"));
			String[] items = new String[v.size()];
			for(int i=0;i<v.size();i++){
				items[i] = (String)v.elementAt(i);
			}
			title = Localizer.getString("Menu_Language_Name");
			return items;
		}
		else if(menu == 130){
			Vector v = new Vector();
			v.addElement(Localizer.getString("Menu_Help_General"));
			v.addElement(Localizer.getString("Menu_Help_Controls"));
			v.addElement(Localizer.getString("Menu_Help_Colour"));
			v.addElement(Localizer.getString("Menu_Help_Hazards"));
			v.addElement(Localizer.getString("Menu_Help_Menus"));
			v.addElement(Localizer.getString("Menu_Back"));
			String[] items = new String[v.size()];
			for(int i=0;i<v.size();i++){
				items[i] = (String)v.elementAt(i);
			}
			title = Localizer.getString("Menu_Help_Name");
			return items;
		}
		else return null;
	}
}
