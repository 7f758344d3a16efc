package com.pellalia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Drives four 32x16 bitmap screens, index 0..3, which every per-screen array below shares. Surface
 * events are received through the callback registered in the constructor.
 */
public class drawscreen extends SurfaceView
	implements SurfaceHolder.Callback
	{

	public static long fps1;
	public static long fps2;
	public static long fps3;
	public static int fps4;
	public static int fps5;
	public static double fps6;
	public static double fps7;
	final static int fpsrate = 30;

	/**
	 * Per screen, slots 0-9 hold bullet cells and 20-29 the same cells through matrix. Slots 10-12
	 * and 30-32 exist only for device versions above 0. Other slots stay null, and setSpriteColor
	 * skips null slots.
	 */
	public static Bitmap[][] bitbullet = new Bitmap[4][40];
	/**
	 * Per-screen sprite slots: 0-7 menu, 16 and 17-42 sprite strip, 51-59 panels and icons, 60-77
	 * text rows, 80-89 forms, 90-99 their transformed copies, 100-101 background-tinted copies.
	 */
	public static Bitmap[][] bitmem = new Bitmap[4][102];
	/**
	 * Not per screen: slots 0-9 are 4x7 digits and 10-19 are 3x5 digits. Each initgraphic call
	 * rebuilds them, so the last call wins.
	 */
	public static Bitmap[] bitfont = new Bitmap[20];
	public static Bitmap[] digiscreen = new Bitmap[4];
	public static Canvas[] drawbitmap = new Canvas[4];
	public static Bitmap[] tempBitmap = new Bitmap[4];
	public static int[] poopAnimFrame = new int[4];
	public static int[] poopPos = new int[4];
	public static int[] evoPos = new int[4];
	public static int[] screenwash = new int[4];
	public static boolean[] screenwashing = new boolean[4];
	public static boolean[] evoBool = new boolean[4];
	public static int lcdblur = 0;
	public static int lcdcontrast = 0xff;
	public static Paint alpha = new Paint();
	public static Paint btnPaint = new Paint();
	public static Paint btnFontPaint = new Paint();
	public static Paint border = new Paint();
	public static Paint bitmapPaint = new Paint();
	public static Paint screenPaint = new Paint();
	private static int[] __tmp = new int[4];

	drawthread dthread;

	/** Outline segments of the four screen areas, one set per layout offset */
	final float[][][] pts1 = {{{1.0F, 5.0F, 33.0F, 5.0F, 1.0F, 21.0F, 33.0F, 21.0F, 1.0F, 5.0F, 1.0F, 21.0F, 33.0F,
			5.0F, 33.0F, 21.0F},
			{34.0F, 5.0F, 66.0F, 5.0F, 34.0F, 21.0F, 66.0F, 21.0F, 34.0F, 5.0F, 34.0F, 21.0F, 66.0F, 5.0F, 66.0F, 21.0F},
			{1.0F, 22.0F, 33.0F, 22.0F, 1.0F, 38.0F, 33.0F, 38.0F, 1.0F, 22.0F, 1.0F, 38.0F, 33.0F, 22.0F, 33.0F, 38.0F},
			{34.0F, 22.0F, 66.0F, 22.0F, 34.0F, 38.0F, 66.0F, 38.0F, 34.0F, 22.0F, 34.0F, 38.0F, 66.0F, 22.0F, 66.0F,
			38.0F}},
			{{1.0F, 7.0F, 33.0F, 7.0F, 1.0F, 23.0F, 33.0F, 23.0F, 1.0F, 7.0F, 1.0F, 23.0F, 33.0F, 7.0F, 33.0F, 23.0F},
			{34.0F, 7.0F, 66.0F, 7.0F, 34.0F, 23.0F, 66.0F, 23.0F, 34.0F, 7.0F, 34.0F, 23.0F, 66.0F, 7.0F, 66.0F, 23.0F},
			{1.0F, 24.0F, 33.0F, 24.0F, 1.0F, 40.0F, 33.0F, 40.0F, 1.0F, 24.0F, 1.0F, 40.0F, 33.0F, 24.0F, 33.0F, 40.0F},
			{34.0F, 24.0F, 66.0F, 24.0F, 34.0F, 40.0F, 66.0F, 40.0F, 34.0F, 24.0F, 34.0F, 40.0F, 66.0F, 24.0F, 66.0F,
			40.0F}},
			{{1.0F, 11.0F, 33.0F, 11.0F, 1.0F, 27.0F, 33.0F, 27.0F, 1.0F, 11.0F, 1.0F, 27.0F, 33.0F, 11.0F, 33.0F,
			27.0F},
			{34.0F, 11.0F, 66.0F, 11.0F, 34.0F, 27.0F, 66.0F, 27.0F, 34.0F, 11.0F, 34.0F, 27.0F, 66.0F, 11.0F, 66.0F,
			27.0F},
			{1.0F, 28.0F, 33.0F, 28.0F, 1.0F, 44.0F, 33.0F, 44.0F, 1.0F, 28.0F, 1.0F, 44.0F, 33.0F, 28.0F, 33.0F, 44.0F},
			{34.0F, 28.0F, 66.0F, 28.0F, 34.0F, 44.0F, 66.0F, 44.0F, 34.0F, 28.0F, 34.0F, 44.0F, 66.0F, 28.0F, 66.0F,
			44.0F}},
			{{1.0F, 3.0F, 33.0F, 3.0F, 1.0F, 19.0F, 33.0F, 19.0F, 1.0F, 3.0F, 1.0F, 19.0F, 33.0F, 3.0F, 33.0F, 19.0F},
			{34.0F, 3.0F, 66.0F, 3.0F, 34.0F, 19.0F, 66.0F, 19.0F, 34.0F, 3.0F, 34.0F, 19.0F, 66.0F, 3.0F, 66.0F, 19.0F},
			{1.0F, 20.0F, 33.0F, 20.0F, 1.0F, 36.0F, 33.0F, 36.0F, 1.0F, 20.0F, 1.0F, 36.0F, 33.0F, 20.0F, 33.0F, 36.0F},
			{34.0F, 20.0F, 66.0F, 20.0F, 34.0F, 36.0F, 66.0F, 36.0F, 34.0F, 20.0F, 34.0F, 36.0F, 66.0F, 20.0F, 66.0F,
			36.0F}},
			{{1.0F, 4.0F, 33.0F, 4.0F, 1.0F, 20.0F, 33.0F, 20.0F, 1.0F, 4.0F, 1.0F, 20.0F, 33.0F, 4.0F, 33.0F, 20.0F},
			{34.0F, 4.0F, 66.0F, 4.0F, 34.0F, 20.0F, 66.0F, 20.0F, 34.0F, 4.0F, 34.0F, 20.0F, 66.0F, 4.0F, 66.0F, 20.0F},
			{1.0F, 21.0F, 33.0F, 21.0F, 1.0F, 37.0F, 33.0F, 37.0F, 1.0F, 21.0F, 1.0F, 37.0F, 33.0F, 21.0F, 33.0F, 37.0F},
			{34.0F, 21.0F, 66.0F, 21.0F, 34.0F, 37.0F, 66.0F, 37.0F, 34.0F, 21.0F, 34.0F, 37.0F, 66.0F, 21.0F, 66.0F,
			37.0F}},
			{{1.0F, 2.0F, 33.0F, 2.0F, 1.0F, 18.0F, 33.0F, 18.0F, 1.0F, 2.0F, 1.0F, 18.0F, 33.0F, 2.0F, 33.0F, 18.0F},
			{34.0F, 2.0F, 66.0F, 2.0F, 34.0F, 18.0F, 66.0F, 18.0F, 34.0F, 2.0F, 34.0F, 18.0F, 66.0F, 2.0F, 66.0F, 18.0F},
			{1.0F, 19.0F, 33.0F, 19.0F, 1.0F, 35.0F, 33.0F, 35.0F, 1.0F, 19.0F, 1.0F, 35.0F, 33.0F, 19.0F, 33.0F, 35.0F},
			{34.0F, 19.0F, 66.0F, 19.0F, 34.0F, 35.0F, 66.0F, 35.0F, 34.0F, 19.0F, 34.0F, 35.0F, 66.0F, 19.0F, 66.0F,
			35.0F}}};

	boolean service = false;
	int service_count = 0;

	BitmapFactory.Options opts = new BitmapFactory.Options();

	public static Matrix matrix = new Matrix();

	public drawscreen(Context context)
		{
		super(context);
		// ______set screen values
		setFocusable(true);

		getHolder().addCallback(this);

		for (int l = 0; l < 4; l++)
			{
			// Each screen's Canvas draws straight into its 32x16 bitmap, so the two arrays must
			// stay paired by index.
			digiscreen[l] = Bitmap.createBitmap(32, 16, Bitmap.Config.ARGB_8888);
			drawbitmap[l] = new Canvas(digiscreen[l]);
			}

		opts.inJustDecodeBounds = true;
		opts.inDither = true;

		// ______Set drawing options
		border.setARGB(127, 70, 240, 150);
		border.setStrokeWidth(0.3f);

		// Button text size depends on the device type; any type not listed gets 40.
		switch (Main.screenDeviceType)
			{
		case 3:
			btnFontPaint.setTextSize(120f);
			break;
		case 6:
			btnFontPaint.setTextSize(90f);
			break;
		default:
			btnFontPaint.setTextSize(40f);
			break;
			}
		// 64 of 255 gives roughly quarter opacity.
		alpha.setAlpha(64);

		for (int l = 0; l < 4; l++)
			{
			initgraphic(l);
			}

		// mirror transform for flipped sprites
		matrix.setScale(-1, 1);
		}

	// ___________________________________________________________________________

	public static void initgraphic(int scrvalue)
		{
		tempBitmap[scrvalue] = BitmapFactory.decodeResource(Main.context.getResources(), R.drawable.menu);
		for (int a = 0; a < 8; a++)
			{
			// Eight 24x24 menu cells side by side: the menu sheet must be at least 192 px wide.
			bitmem[scrvalue][a] = Bitmap.createBitmap(tempBitmap[scrvalue], a * 24, 0, 24, 24, null, false);
			}

		// ------------------------------------------------------------

		tempBitmap[scrvalue] = BitmapFactory.decodeResource(Main.context.getResources(), R.drawable.sprite);
		if (Main.vpetService != null && vpetservice.thread != null)
			{
			// Versions 1 and 3 share sprite2, and 2 and 4 share sprite3. Any other version keeps
			// the default sheet.
			switch (vpetservice.thread.device_version[scrvalue])
				{
			case 1:
				tempBitmap[scrvalue] = BitmapFactory.decodeResource(Main.context.getResources(), R.drawable.sprite2);
				break;
			case 2:
				tempBitmap[scrvalue] = BitmapFactory.decodeResource(Main.context.getResources(), R.drawable.sprite3);
				break;
			case 3:
				tempBitmap[scrvalue] = BitmapFactory.decodeResource(Main.context.getResources(), R.drawable.sprite2);
				break;
			case 4:
				tempBitmap[scrvalue] = BitmapFactory.decodeResource(Main.context.getResources(), R.drawable.sprite3);
				break;
				}
			}
		for (int a = 0; a < 26; a++)
			{
			// Cells 0-25 go to slots 17-42. The last one starts at x=200, so the sheet must be at
			// least 208 px wide.
			bitmem[scrvalue][17 + a] = Bitmap.createBitmap(tempBitmap[scrvalue], a * 8, 0, 8, 8, null, false);
			}
		// Copies of strip cells 16 and 17 get their own pixels, so the tint below leaves slots 33
		// and 34 unchanged.
		bitmem[scrvalue][100] = Bitmap.createBitmap(bitmem[scrvalue][33], 0, 0, 8, 8, null, false);
		bitmem[scrvalue][101] = Bitmap.createBitmap(bitmem[scrvalue][34], 0, 0, 8, 8, null, false);
		// black pixels of the copies take the screen background color
		for (int l = 0; l < 2; l++)
			{
			for (int i = 0; i < bitmem[scrvalue][l + 100].getHeight(); i++)
				{
				for (int j = 0; j < bitmem[scrvalue][l + 100].getWidth(); j++)
					{
					// Only exact opaque black is replaced. The OR below keeps the result fully
					// opaque whatever alpha scrBackgroundColor carries.
					if (bitmem[scrvalue][l + 100].getPixel(j, i) == 0xff000000)
						{
						bitmem[scrvalue][l + 100].setPixel(j, i, 0xff000000 | Main.scrBackgroundColor);
						}
					}
				}
			}

		// ------------------------------------------------------------
		tempBitmap[scrvalue] = BitmapFactory.decodeResource(Main.context.getResources(), R.drawable.dp);
		// Slot 51 is 32x7 from the top, 52 is a 1x2 patch at (1,2), and 53 is 32x16 starting at
		// y=7.
		bitmem[scrvalue][51] = Bitmap.createBitmap(tempBitmap[scrvalue], 0, 0, 32, 7, null, false);
		bitmem[scrvalue][52] = Bitmap.createBitmap(tempBitmap[scrvalue], 1, 2, 1, 2, null, false);
		bitmem[scrvalue][53] = Bitmap.createBitmap(tempBitmap[scrvalue], 0, 7, 32, 16, null, false);
		if (vpetservice.thread.device_version[scrvalue] == 0)
			{
			for (int a = 0; a < 2; a++)
				{
				// Version 0 reads slots 54-55 from this sheet at y=23 and y=39, so it needs at
				// least 55 rows. Other versions read them from dp2 at y=0 and y=16.
				bitmem[scrvalue][54 + a] = Bitmap.createBitmap(tempBitmap[scrvalue], 0, a * 16 + 23, 32, 16, null, false);
				}
			}
		else
			{
			tempBitmap[scrvalue] = BitmapFactory.decodeResource(Main.context.getResources(), R.drawable.dp2);
			for (int a = 0; a < 2; a++)
				{
				bitmem[scrvalue][54 + a] = Bitmap.createBitmap(tempBitmap[scrvalue], 0, a * 16, 32, 16, null, false);
				}
			}

		// ------------------------------------------------------------

		tempBitmap[scrvalue] = BitmapFactory.decodeResource(Main.context.getResources(), R.drawable.pc);
		bitmem[scrvalue][56] = Bitmap.createBitmap(tempBitmap[scrvalue], 0, 0, 16, 16, null, false);
		tempBitmap[scrvalue] = BitmapFactory.decodeResource(Main.context.getResources(), R.drawable.logo);
		bitmem[scrvalue][57] = Bitmap.createBitmap(tempBitmap[scrvalue], 0, 0, 16, 16, null, false);
		// Versions 0 and 4 both fall to the default spr sheet.
		switch (vpetservice.thread.device_version[scrvalue])
			{
		case 1:
			tempBitmap[scrvalue] = BitmapFactory.decodeResource(Main.context.getResources(), R.drawable.spr);
			break;
		case 2:
			tempBitmap[scrvalue] = BitmapFactory.decodeResource(Main.context.getResources(), R.drawable.spr2);
			break;
		case 3:
			tempBitmap[scrvalue] = BitmapFactory.decodeResource(Main.context.getResources(), R.drawable.spr3);
			break;
		default:
			tempBitmap[scrvalue] = BitmapFactory.decodeResource(Main.context.getResources(), R.drawable.spr);
			break;
			}
		for (int a = 0; a < 2; a++)
			{
			bitmem[scrvalue][58 + a] = Bitmap.createBitmap(tempBitmap[scrvalue], a * 16, 0, 16, 16, null, false);
			}

		// ------------------------------------------------------------
		tempBitmap[scrvalue] = BitmapFactory.decodeResource(Main.context.getResources(), R.drawable.text);
		for (int a = 0; a < 18; a++)
			{
			// Eighteen 32x8 rows go to slots 60-77. The last starts at y=136, so the sheet must be
			// at least 144 px tall.
			bitmem[scrvalue][60 + a] = Bitmap.createBitmap(tempBitmap[scrvalue], 0, a * 8, 32, 8, null, false);
			}

		// Must run before setSpriteColor so the form frames it creates get recolored too.
		setNewSprite(scrvalue);

		// --------------------------------------------------------------
		tempBitmap[scrvalue] = BitmapFactory.decodeResource(Main.context.getResources(), R.drawable.number);

		for (int a = 0; a < 10; a++)
			{
			bitfont[a] = Bitmap.createBitmap(tempBitmap[scrvalue], a * 4, 0, 4, 7, null, false);
			}
		for (int a = 0; a < 10; a++)
			{
			bitfont[a + 10] = Bitmap.createBitmap(tempBitmap[scrvalue], a * 3, 7, 3, 5, null, false);
			}

		// --------------------------------------------------------------
		tempBitmap[scrvalue] = BitmapFactory.decodeResource(Main.context.getResources(), R.drawable.bullet);
		for (int a = 0; a < 10; a++)
			{
			bitbullet[scrvalue][a] = Bitmap.createBitmap(tempBitmap[scrvalue], a * 8, 0, 8, 8, null, false);
			}
		for (int a = 0; a < 10; a++)
			{
			// Slot a+20 is cell a passed through matrix. With the (-1,1) scale set in the
			// constructor, that is a horizontal mirror.
			bitbullet[scrvalue][20 + a] = Bitmap.createBitmap(tempBitmap[scrvalue], a * 8, 0, 8, 8, matrix, false);
			}

		// Version 1 adds three extra bullet cells, and versions 2-4 add two.
		if ((Main.vpetService != null)
			&& (vpetservice.thread.device_version[scrvalue] > 0))
			{
			switch (vpetservice.thread.device_version[scrvalue])
				{
			case 1:
				tempBitmap[scrvalue] = BitmapFactory.decodeResource(Main.context.getResources(), R.drawable.bullet2);
				for (int a = 0; a < 3; a++)
					{
					bitbullet[scrvalue][10 + a] = Bitmap.createBitmap(tempBitmap[scrvalue], a * 8, 0, 8, 8, null, false);
					}
				for (int a = 0; a < 3; a++)
					{
					bitbullet[scrvalue][30 + a] = Bitmap.createBitmap(tempBitmap[scrvalue], a * 8, 0, 8, 8, matrix, false);
					}
				break;
			case 2:
				tempBitmap[scrvalue] = BitmapFactory.decodeResource(Main.context.getResources(), R.drawable.bullet3);
				for (int a = 0; a < 2; a++)
					{
					bitbullet[scrvalue][10 + a] = Bitmap.createBitmap(tempBitmap[scrvalue], a * 8, 0, 8, 8, null, false);
					}
				for (int a = 0; a < 2; a++)
					{
					bitbullet[scrvalue][30 + a] = Bitmap.createBitmap(tempBitmap[scrvalue], a * 8, 0, 8, 8, matrix, false);
					}
				break;
			case 3:
			case 4:
				tempBitmap[scrvalue] = BitmapFactory.decodeResource(Main.context.getResources(), R.drawable.bullet4);
				for (int a = 0; a < 2; a++)
					{
					bitbullet[scrvalue][10 + a] = Bitmap.createBitmap(tempBitmap[scrvalue], a * 8, 0, 8, 8, null, false);
					}
				for (int a = 0; a < 2; a++)
					{
					bitbullet[scrvalue][30 + a] = Bitmap.createBitmap(tempBitmap[scrvalue], a * 8, 0, 8, 8, matrix, false);
					}
				break;
				}
			}
		// Drops the reference to the last decoded sheet. Only the cropped slots stay held.
		tempBitmap[scrvalue] = null;

		// Runs last so every slot filled above, including setNewSprite's, is in place when colors
		// are applied.
		setSpriteColor(scrvalue);
		}

	/**
	 * Loads the sprite sheet for the screen's device version and cuts row form*16 into ten 16x16
	 * frames. For example, form 3 reads y=48. The sheet must be at least 160 px wide and
	 * (form+1)*16 tall. Without the service or its thread, form stays 0 and the version-1 sheet is
	 * used.
	 */
	public static void setNewSprite(int scrvalue)
		{
		Bitmap tempBitmap;

		int inttmp = 0;
		tempBitmap = BitmapFactory.decodeResource(Main.context.getResources(), R.drawable.digi_version1);
		if (Main.vpetService != null && vpetservice.thread != null)
			{
			inttmp = vpetservice.thread.form[scrvalue];
			switch (vpetservice.thread.device_version[scrvalue])
				{
			case 1:
				tempBitmap = BitmapFactory.decodeResource(Main.context.getResources(), R.drawable.digi_version2);
				break;
			case 2:
				tempBitmap = BitmapFactory.decodeResource(Main.context.getResources(), R.drawable.digi_version3);
				break;
			case 3:
				tempBitmap = BitmapFactory.decodeResource(Main.context.getResources(), R.drawable.digi_version4);
				break;
			case 4:
				tempBitmap = BitmapFactory.decodeResource(Main.context.getResources(), R.drawable.digi_version5);
				break;
				}
			}

		// Slot 16 always comes from row 1 (y=16), whatever the form.
		bitmem[scrvalue][16] = Bitmap.createBitmap(tempBitmap, 0, 16, 16, 16, null, false);
		for (int a = 0; a < 10; a++)
			{
			// Frames created here are not recolored in this method; initgraphic calls
			// setSpriteColor afterwards.
			bitmem[scrvalue][80 + a] = Bitmap.createBitmap(tempBitmap, a * 16, inttmp * 16, 16, 16, null, false);
			}
		for (int a = 0; a < 10; a++)
			{
			bitmem[scrvalue][90 + a] = Bitmap.createBitmap(tempBitmap, a * 16, inttmp * 16, 16, 16, matrix, false);
			}

		// Every sprite change also reapplies paint settings from the current preferences.
		updateConfig();
		setFixButton();
		}

	public static void updateConfig()
		{
		// ---set aa from prefs
		setAA(Main.enableAA);

		setBitmapContrast(Main.lcdContrastValue & 0xff);
		setLCDblur(Main.lcdBlurValue & 0xff);

		int tmpColor = Main.btnColorValue;

		int red, green, blue;
		// Splits packed RGB and discards its alpha. For example, 0x00FF8040 gives 255, 128, 64,
		// drawn at alpha 0x7f.
		red = (tmpColor >> 16) & 0xff;
		green = (tmpColor >> 8) & 0xff;
		blue = (tmpColor & 0xff);
		btnPaint.setARGB(0x7f, red, green, blue);

		// Text takes the button's hue but replaces its alpha with 150.
		btnFontPaint.setColor(btnPaint.getColor());
		btnFontPaint.setAlpha(150);
		}

	/**
	 * Paints every non-zero pixel of this screen's mutable bullets, sprites and shared digits in
	 * the opaque foreground color. Immutable bitmaps keep their decoded colors.
	 */
	public static void setSpriteColor(int scrvalue)
		{
		for (int a = 0; a < bitbullet[scrvalue].length; a++)
			{
			if (((bitbullet[scrvalue][a] != null)) && (bitbullet[scrvalue][a].isMutable()))
				{
				for (int i = 0; i < bitbullet[scrvalue][a].getHeight(); i++)
					{
					for (int j = 0; j < bitbullet[scrvalue][a].getWidth(); j++)
						{
						if (bitbullet[scrvalue][a].getPixel(j, i) != 0)
							bitbullet[scrvalue][a].setPixel(j, i, 0xff000000 | Main.scrForegroundColor);
						}
					}
				}
			}

		for (int a = 0; a < bitmem[scrvalue].length; a++)
			{
			if (((bitmem[scrvalue][a] != null)) && (bitmem[scrvalue][a].isMutable()))
				{
				for (int i = 0; i < bitmem[scrvalue][a].getHeight(); i++)
					{
					for (int j = 0; j < bitmem[scrvalue][a].getWidth(); j++)
						{
						// Slots 100 and 101 are skipped so they keep their background tint.
						if (a >= 100)
							break;
						if (bitmem[scrvalue][a].getPixel(j, i) != 0)
							bitmem[scrvalue][a].setPixel(j, i, 0xff000000 | Main.scrForegroundColor);
						}
					}
				}
			}

		for (int a = 0; a < bitfont.length; a++)
			{
			if (((bitfont[a] != null)) && (bitfont[a].isMutable()))
				{
				for (int i = 0; i < bitfont[a].getHeight(); i++)
					{
					for (int j = 0; j < bitfont[a].getWidth(); j++)
						{
						// Pure white digit pixels stay white; only other non-transparent pixels
						// take the foreground color.
						if ((bitfont[a].getPixel(j, i) != 0) && (bitfont[a].getPixel(j, i) != 0xffffffff))
							bitfont[a].setPixel(j, i, 0xff000000 | Main.scrForegroundColor);
						}
					}
				}
			}
		}

	public static void setFixButton()
		{
		btnPaint.setAntiAlias(Main.enableHackButton);
		}

	public static void setLCDblur(int value)
		{
		// Inverts the setting: 255 gives 0, 0 gives 255, and 200 gives 55.
		lcdblur = ((255 - (value & 0xff)) & 0xff);
		}

	public static void setAA(boolean value)
		{
		alpha.setAntiAlias(value);
		border.setAntiAlias(value);
		btnFontPaint.setAntiAlias(value);
		screenPaint.setAntiAlias(value);
		bitmapPaint.setAntiAlias(value);
		// Bitmap filtering on screenPaint follows the same switch as anti-aliasing.
		screenPaint.setFilterBitmap(value);
		btnFontPaint.setAntiAlias(value);
		}

	public static void setBitmapContrast(int value)
		{
		lcdcontrast = (value & 0xff);
		// Contrast is applied as the bitmap paint's alpha, so 255 draws fully opaque.
		bitmapPaint.setAlpha(value & 0xff);
		}
	}
