/*
 * Draws one slice of a horizontal image strip: the slice is width pixels wide, starts offset
 * pixels in, and uses the image's full height.
 */
package com.talravel.rocky.ui;

import com.talravel.Runtime;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageFrame
{
	private Image image;
	private int offset;
	private int width;
	
	public ImageFrame(Image image, int offset, int width)
	{
		this.image = image;
		this.offset = offset;
		this.width = width;
	}
	
	public void drawImage(Graphics g, int x, int y)
	{
		Runtime.drawClippedImage(g, image, x, y, width, image.getHeight(), offset, 0);		
	}

}
