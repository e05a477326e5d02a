/*
 * Turns an image given as Base64 text or raw bytes into a resized JPEG, returned as Base64 text.
 * It also merges several Base64 images side by side into one JPEG. A constructor decodes the input
 * into img or imgList. The resize methods then record the output size in nwidth and nheight and
 * encode the result. For merging, imgListResize should run before getMergeImage so that all images
 * share one height.
 */
package util;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.imageio.stream.FileImageInputStream;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

public class ImgCompress{
    /**
     * Decoded source image, set by the String or byte[] constructor; it stays null in the String[]
     * constructor, where imgList is filled instead.
     */
    private Image img;
    private int width;
    private int height;
    /**
     * Size of the most recent output; it starts equal to the source size and each resize call
     * overwrites it.
     */
    private int nwidth;
    private int nheight;

    public ImgCompress(String fileString) throws Exception {
    	base64StringToImage(fileString);
        // If decoding failed, img is still null, so this call throws and the constructor fails.
        width = img.getWidth(null);
        height = img.getHeight(null);
        nwidth = width;
        nheight = height;
    }
    public ImgCompress(byte[] fileBytes) throws Exception {
    	bytesToImage(fileBytes);
        width = img.getWidth(null);
        height = img.getHeight(null);
        nwidth = width;
        nheight = height;
    }
    /**
     * 图片缩放,w，h为缩放的目标宽度和高度
     */
    public String resizeFix(int w, int h) throws Exception {
        // Compares aspect ratios so the whole image fits inside w by h: a source wider than the
        // box is fitted by width, otherwise by height. Example: 800x400 into 300x300 gives 2.0 >
        // 1.0, so the width becomes 300 and the height 400*300/800 = 150.
        if (((double) width / height) > ((double) w / h)){
            nwidth = w;
            return resizeByWidth(w);
        } else {
            nheight = h;
            return resizeByHeight(h);
        }
    }
    public String resizeNone() throws Exception {
        return resize(width,height);
    }
    /**
     * 按照宽度还是缩放图片
     */
    public String resizeByWidth(int w) throws Exception {
        // Keeps the aspect ratio with integer arithmetic, truncating toward zero; multiplying
        // before dividing keeps the precision that dividing first would lose.
        int h = (height * w) / width;
        nheight = h;
        return resize(w,h);
    }
    /**
     * 按照高度还是缩放图片
     */
    public String resizeByHeight(int h) throws Exception {
        int w = (width * h) / height;
        nwidth = w;
        return resize(w,h);
    }
    public String resize(int w,int h) throws Exception {
    	if (img==null) {
    		System.out.println("图片为空");
    		return "";
		}
        nwidth = w;
        nheight = h;
    	FileImageInputStream input = null;
        try {
            // The new image buffer starts black and TYPE_INT_RGB has no alpha, so the white
            // background passed to drawImage is what turns transparent areas white.
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB) ;
            image.getGraphics().drawImage(img, 0, 0, w, h, new Color(255,255,255), null);

            ByteArrayOutputStream out = new ByteArrayOutputStream(); 
            JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out); 
            encoder.encode(image);
            byte[] b = out.toByteArray(); 
            out.close(); 
            // Any failure while drawing or encoding is printed and yields an empty string, the
            // same result as a missing image.
            return new BASE64Encoder().encode(b);
        } catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }
	public int getNwidth() {
		return nwidth;
	}
	public void setNwidth(int nwidth) {
		this.nwidth = nwidth;
	}
	public int getNheight() {
		return nheight;
	}
	public void setNheight(int nheight) {
		this.nheight = nheight;
	}

    /**
     * Field initializers run before constructor bodies, so the decoder is ready when the String
     * and String[] constructors use it.
     */
    BASE64Decoder decoder = new BASE64Decoder();
    private void base64StringToImage(String base64String)  
    {  
        try  
        {  
            byte[] bytes1 = decoder.decodeBuffer(base64String);          
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes1);  
            BufferedImage bi1 =ImageIO.read(bais);  
            img=bi1;  
        }  
        catch (IOException e)  
        {  
            e.printStackTrace();  
        }  
    }  
    
    private void bytesToImage(byte[] fileBytes){
    	try {  
    		ByteArrayInputStream bais = new ByteArrayInputStream(fileBytes);  
    		BufferedImage bi1 =ImageIO.read(bais);  
    		img=bi1;  
    	} catch (Exception e) {  
    		e.printStackTrace();  
    	}  
    }
    
    /**
     * Images to merge, in input order; only the String[] constructor creates it, and imgListResize
     * replaces it with rescaled copies.
     */
    private ArrayList<Image> imgList;	//合并图片集合
    
    /**
     * 合并图片预处理
     * @param list
     */
    public ImgCompress(String[] list) throws Exception {
    	imgList=new ArrayList<Image>();
    	if (list != null) {
	    	 for(String str:list){
		            try {  
		                byte[] bytes = decoder.decodeBuffer(str);          
		                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);  
		                BufferedImage image =ImageIO.read(bais);  
		                // ImageIO.read returns null for data that is no image; such entries are left out.
		                if (image != null) {
		                	imgList.add(image);  
		                }
		            }  
		            catch (IOException e)  
		            {  
		                e.printStackTrace();  
		            }  
		    }
		}
   }
    
   public int imgListResize(int h) {
	   // Heights below 4 are raised to 4, the smallest height getMergeImage accepts.
	   h=h<4?4:h;
	   int allw=0;
	   int dx=8;
	   if (imgList != null) {
		   ArrayList<Image> _imgList=new ArrayList<Image>();
			for(Image img : imgList){
				int _w=img.getWidth(null);
				int _h=img.getHeight(null);
				// Scales each width by the same factor as its height. Example with target 100: a
				// 200x50 image becomes 400x100 and a 300x100 image stays 300x100, so the method
				// returns 400+300+8 = 708.
				int w=_w * h / _h;
				allw+=w;
				BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB) ;
				image.getGraphics().drawImage(img, 0, 0, w, h, new Color(255,255,255), null);
				_imgList.add(image);
			}
			imgList=_imgList;
			// One 8-pixel gap goes between each pair of neighbours, so n images add (n-1)*8; the
			// sum equals the width getMergeImage will build.
			allw+=((imgList.size()-1)*dx);
		}
	   return allw;
   }
   
   public String getMergeImage() {
	   String result="";
	   int dx=8;
	   int allw;
	   if (imgList != null) {
			allw=0;
			// The output height is read from the first image only, so every image is expected to
			// have that height, as imgListResize arranges.
			int height=imgList.get(0).getHeight(null);
			if (height < 4) {
				return "";
			}
			for(Image img : imgList){
				allw+=img.getWidth(null);
	        }
			allw+=((imgList.size()-1)*dx);
			BufferedImage destImage = new BufferedImage(allw, height, BufferedImage.TYPE_INT_RGB) ;
			Graphics graphics = destImage.getGraphics();
			try {
				int currentLeft = 0;
				int size=imgList.size();
				for(Image img : imgList){
					// size counts down, so a separator follows every image except the last.
					size--;
					int width=img.getWidth(null);
					int[] ImageArrayOne = new int[width*height];
					// Copies the pixels directly instead of drawing; the cast relies on each entry
					// being a BufferedImage, which the constructor and imgListResize both store.
					ImageArrayOne = ((BufferedImage)img).getRGB(0, 0, width, height,ImageArrayOne, 0, width);
					destImage.setRGB(currentLeft, 0, width, height, ImageArrayOne, 0, width);
					currentLeft +=width;
					// 增加分隔符
					if (size != 0) {
						graphics.setColor(Color.WHITE);
						graphics.fillRect(currentLeft, 0, dx, height);//填充空白 
			            graphics.setColor(Color.BLACK);
			            // Draws a slash across the white gap, from its lower left to its upper
			            // right, 2 pixels in from the bottom and the top.
			            graphics.drawLine(currentLeft, height-2,currentLeft + dx, 2);// 添加分隔符
			            
						currentLeft +=8;
					}
		        }
				ByteArrayOutputStream out = new ByteArrayOutputStream(); 
		        JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out); 
		        encoder.encode(destImage);
		        byte[] b = out.toByteArray(); 
		        out.close(); 
		        result=new BASE64Encoder().encode(b);
		        return result;
			} catch (Exception ex) {
                ex.printStackTrace();
                return result;
            } finally {
                // Releases the Graphics on every path through the try, including both returns.
                graphics.dispose();
            }		
	   }
	   return result;
}
}
