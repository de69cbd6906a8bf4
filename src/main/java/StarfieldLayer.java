/*
 * Fills a 53 by 74 grid of 3-pixel tiles with 50 random star cells using tiles 1 to 4; a repeated
 * cell is overwritten. Also provides the random helper MenuCanvas uses.
 */
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

public class StarfieldLayer extends TiledLayer {
   private static final Random random = new Random();
   public StarfieldLayer(Image image) {
       super(53, 74, image, 3, 3);
       // add 50 random 'stars' to layer.
       for(int i = 0; i<50; i++)
       {
           int x = randomRange(0,52);
           int y = randomRange(0,73);
           int z = randomRange(1,4);   
           try{
	       setCell(x,y,z);
	   }catch(IndexOutOfBoundsException iobe){System.out.println(iobe);}
       }
   }
   public static final int randomRange(int start, int end)
    {
	// Both bounds are included: randomRange(1,4) gives 1 to 4.
	return Math.abs(random.nextInt())%(end - start + 1) + start;
    }
}
