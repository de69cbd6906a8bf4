/*
 * Plays a closing animation on a full-screen game canvas with its own thread. Two arrows rise
 * across the screen twice while a congratulation line and then a completion message scroll up, and
 * after that three sprites rise off the top. All positions move by fixed steps per frame. When the
 * first sprite passes above the top the loop stops and control returns to the menu; the static
 * phase and flag fields are reset by initWin.
 */
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;

public class WinCanvas  extends GameCanvas implements Runnable
{
	/**
	 * Static loop flag, so clearing it also ends the loop of any other instance.
	 */
	private static boolean running = false;		

	private static int phase = 1;

	/**
	 * Gates drawing: initWin sets it to false, and the loop draws only while it stays false.
	 */
	private static boolean done = false;
    
	private static int startIndex = 0;
	
	private StarfieldLayer background;
	private LayerManager layerManager;
	private Image starfieldImage;	

	public Arrow[] arrows = new Arrow[2];
	
	/**
	 * Three sprites that rise in phase 3; the loop ends once the first has passed above the top.
	 */
	public ArrowSprite[] balloons = new ArrowSprite[3];

	public WinCanvas()
	{
		super( true );

		setFullScreenMode(true);

		running = true;
		new Thread(this).start();		
	}	
	
	public void run()
	{
		try
		{
			Graphics gc = getGraphics();
                        
            gc.setColor(0x000000);
            gc.fillRect(0, 0, getWidth(), 2 * getHeight());
            gc.setColor(0xffffff);
            gc.drawString(Localizer.getString("Loading"), 0, 0, Graphics.TOP|Graphics.LEFT);
            flushGraphics();  
            
			initWin();
			
            // Target height the texts scroll up to
            int targetY = getHeight()/2 - 15;
            // Both texts start at the bottom edge and move 2 pixels per frame until they are at or
            // above the target. With a height of 208, targetY is 89 and congratsY stops at 88.
            int congratsY = getHeight(), winningY = getHeight();
			
			while (running)								
			{
				if(!done)
				{	                    
                    gc.setColor(0x000000);
					gc.fillRect(0, 0, getWidth(), getHeight());

					layerManager.paint(gc, 0, 0);                
                                        
					gc.setColor(0xffffff);
					gc.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                    
					if(phase == 1)
					{
						for(int i = 0; i < 2; i++)
						{
							// Arrows move 4 pixels per frame here, half the speed used on the
							// results screen.
							arrows[i].setYPos(arrows[i].getYPos() - 2);
							arrows[i].setYPos(arrows[i].getYPos() - 2);
							gc.drawImage(arrows[i].getImage(),arrows[i].getXPos(),arrows[i].getYPos(),Graphics.TOP|Graphics.LEFT);
						}                                                
                        
                        if(congratsY > targetY)
                            congratsY -= 2;
                        
                        gc.drawString(Localizer.getString("Win_Congrats"), getWidth()/2, congratsY, Graphics.TOP|Graphics.HCENTER);
						
						// When the arrows leave, they are put back at the bottom for a second
						// rise. congratsY is not moved after this, so that line stays where phase
						// 1 left it.
						if(arrows[0].getYPos() < -20)
						{
							phase = 2;
							
							arrows[0].setYPos(getHeight());
							arrows[1].setYPos(getHeight());
						}
					}
					else if(phase == 2)
					{
                        // The target moves 25 pixels lower than the first one, so the three
                        // message lines settle below the congratulation line.
                        targetY = getHeight()/2 + 10;
						gc.drawString(Localizer.getString("Win_Congrats"), getWidth()/2, congratsY, Graphics.TOP|Graphics.HCENTER);
                        
                        if(winningY > targetY)
                            winningY -= 2;
                        
						// The test runs before the move, so the arrows take one more step on the
						// frame that switches to phase 3.
						if(arrows[0].getYPos() < -20)
							phase = 3;
                        
						for(int i = 0; i < 2; i++)
						{
							arrows[i].setYPos(arrows[i].getYPos() - 2);
							arrows[i].setYPos(arrows[i].getYPos() - 2);
							gc.drawImage(arrows[i].getImage(),arrows[i].getXPos(),arrows[i].getYPos(),Graphics.TOP|Graphics.LEFT);
						}                                                
                        
						gc.drawString(Localizer.getString("Win_YouHave"), getWidth()/2, winningY, Graphics.TOP|Graphics.HCENTER);
						gc.drawString(Localizer.getString("Win_Completed"), getWidth()/2, winningY + 15, Graphics.TOP|Graphics.HCENTER);
						gc.drawString("ArrowBlast!", getWidth()/2, winningY + 30, Graphics.TOP|Graphics.HCENTER);                        
					}
					else if(phase == 3)
					{
						gc.drawString(Localizer.getString("Win_Congrats"), getWidth()/2, congratsY, Graphics.TOP|Graphics.HCENTER);
						gc.drawString(Localizer.getString("Win_YouHave"), getWidth()/2, winningY, Graphics.TOP|Graphics.HCENTER);
						gc.drawString(Localizer.getString("Win_Completed"), getWidth()/2, winningY + 15, Graphics.TOP|Graphics.HCENTER);
						gc.drawString("ArrowBlast!", getWidth()/2, winningY + 30, Graphics.TOP|Graphics.HCENTER);

                        for(int i = 0; i < 3; i++)
                        {
                            // All three sprites start at the same y and move 5 pixels per frame,
                            // so testing the first is enough.
                            balloons[i].setYPos(balloons[i].getYPos() - 5);
                            gc.drawImage(balloons[i].getImage(), balloons[i].getXPos(), balloons[i].getYPos(), Graphics.TOP|Graphics.LEFT);
                        }
                        
                        if(balloons[0].getYPos() < -20)
                            running = false;
                    }
				}
				
				flushGraphics();
				
				try
				{
					Thread.sleep(5);
					Thread.yield();
				}
				catch( InterruptedException ie)
				{
				}				
			}
			
			arrows = null;
			
            // The menu is activated from this thread only after the loop has ended.
            ArrowBlast.getApp().activateMenu();
		}
		catch(Exception e)
		{
			System.out.println("Score Loop Exception: " + e);
		}		
	}	
	
	public void initWin()
	{
		int a=0;
		for(a=0;a < arrows.length;a++)
			arrows[a] = new Arrow(this, getHeight(),getWidth());
       
        for(a = 0;a < balloons.length;a++)
        {
            // Each sprite starts 20 pixels below the bottom edge. Their x positions are a quarter,
            // a half and three quarters of the width, minus 10; a width of 176 gives 34, 78 and
            // 122.
            balloons[a] = new ArrowSprite(this, a+1, getHeight(),getWidth());
            balloons[a].setYPos(getHeight()+20);
            if(a == 1)
                balloons[a].setXPos(getWidth()/2 - 10);
            else if(a == 0)
                balloons[a].setXPos((getWidth()/2 - getWidth()/4) - 10);
            else if(a == 2)
                balloons[a].setXPos((getWidth()/2 + getWidth()/4) - 10);
        }

        startIndex = StarfieldLayer.randomRange(0,2);
        
		layerManager = new LayerManager();	
		
		try
		{
			starfieldImage = Image.createImage("/starfield.png");
		}
		catch( IOException ioe )
		{
			System.out.println("Cannot Load Image: " + ioe);
		}		
		
		// Same starting layout as the results screen: x = 5 and getWidth() - 25, with the arrows
		// just below the bottom edge.
		arrows[0].setXPos(5);	
		arrows[1].setXPos(getWidth() - 25);	
		arrows[0].setYPos(getHeight());
		arrows[1].setYPos(getHeight());

		done = false;
		background = new StarfieldLayer(starfieldImage);
		layerManager.append(background);	
		phase = 1;
	}
}
