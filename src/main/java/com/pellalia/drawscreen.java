/*
 * Runs one frame at a time for four emulated pet screens. For each screen index, onDraw steps a
 * state machine keyed on MenuType, showclock and the flags on petthread, and draws sprite tiles
 * into that screen's small bitmap. It then maps the chosen bitmaps onto the surface and adds the
 * buttons and the icons of screenSelect. initgraphic slices resource sheets chosen by
 * device_version into the sprite tables and calls setNewSprite for the current form's pet frames;
 * setNewSprite then reapplies the stored display settings through updateConfig. Until four
 * graphics reloads have been counted, a pass only reloads screens and resets their pooping,
 * evolving and dying flags. After that, each pass ends by adding one to animeframedelay, so states
 * that also add to it move twice as fast.
 */
package com.pellalia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Calendar;

import static com.pellalia.Main.*;

/**
 * This SurfaceView draws up to four pets into their own off-screen bitmaps, then scales the
 * screens onto the surface one at a time or as a 2 by 2 grid, with buttons and icons around them.
 * All state is static, shared through Main, and changed on every frame.
 *
 * Drives four 32x16 bitmap screens, index 0..3, which every per-screen array below shares. Surface
 * events are received through the callback registered in the constructor.
 */
public class drawscreen extends SurfaceView
	implements SurfaceHolder.Callback
	{

	/**
	 * Millisecond stamps from System.currentTimeMillis taken at the start and end of onDraw;
	 * frameTime is their difference and feeds both the frame-rate figures and the closing sleep.
	 */
	public static long frameStart;
	public static long frameEnd;
	public static long frameTime;
	/**
	 * fpsSum adds up the whole-number part of each capped frameFps and fpsCount counts how many
	 * were added; both are written only at the end of onDraw.
	 */
	public static int fpsSum;
	public static int fpsCount;
	public static double fpsAverage;
	/**
	 * Rate implied by the last frame alone, 1000 / frameTime, then clipped to fpsrate, so a 25 ms
	 * frame reads 40 and is stored as 30.
	 */
	public static double frameFps;
	/**
	 * Ceiling for frameFps; it agrees with the 33 ms slot that onDraw sleeps toward, since 1000 /
	 * 33 is about 30.
	 */
	final static int fpsrate = 30;

	/**
	 * Bullet frames per screen, 8x8 each. Slots 0 to 9 are cut from the bullet sheet as is and 20
	 * to 29 are the same cuts passed through matrix. Version 1 adds slots 10 to 12 and 30 to 32,
	 * and versions 2 to 4 add 10, 11, 30 and 31; the rest stay null. The drawn slot comes from
	 * tablemap.digi_profile_bullet, or battleBullet plus 20.
	 */
	public static Bitmap[][] bitbullet = new Bitmap[4][40];
	/**
	 * Per-screen table of 102 sprite slots. 0 to 7 are 24x24 menu icons, 16 is a 16x16 crop of the
	 * pet sheet and 17 to 42 are 8x8 tiles. 51 to 55 are cuts from the dp sheets, 56 and 57 the pc
	 * and logo images, and 58 and 59 the spr frames. 60 to 77 are 32x8 text strips, 80 to 89 the
	 * current form's pet frames and 90 to 99 their matrix twins. 100 and 101 are background-tinted
	 * copies of tiles 33 and 34. Slots 8 to 15, 43 to 50, 78 and 79 are not filled by this class.
	 */
	public static Bitmap[][] bitmem = new Bitmap[4][102];
	/**
	 * Digit glyphs shared by all four screens, so each initgraphic call overwrites them: 0 to 9
	 * are 4x7 digits and 10 to 19 are 3x5 digits. A digit is looked up as codePointAt(i) - 48,
	 * since the character '0' is code 48, plus 10 for the small set. A '-' from a negative number
	 * would give index -3, so only non-negative values can be drawn.
	 */
	public static Bitmap[] bitfont = new Bitmap[20];
	/**
	 * The four emulated displays, 32x16 ARGB_8888 bitmaps. Every state draws into them, and they
	 * are scaled onto the surface near the end of onDraw; snapshots for the slide effects are
	 * copied from here.
	 */
	public static Bitmap[] digiscreen = new Bitmap[4];
	/**
	 * Canvas wrappers over digiscreen, created in pairs in the constructor, so drawbitmap[i]
	 * always paints into digiscreen[i].
	 */
	public static Canvas[] drawbitmap = new Canvas[4];
	/**
	 * Per-screen scratch slot. initgraphic holds each decoded sheet here and clears it at the end.
	 * onDraw stores a copy of digiscreen here for the clock, poop-cleaning and battle-loss slides,
	 * and sets it back to null when the slide ends.
	 */
	public static Bitmap[] tempBitmap = new Bitmap[4];
	/**
	 * Flips between 0 and 1 and is added to 39 to pick which of two tiles every poop is drawn
	 * with, giving a two-frame animation.
	 */
	public static int[] poopAnimFrame = new int[4];
	/**
	 * Horizontal offset of the idle pet, 8 pixels per poop column in use: 0, 8, 16, 24 or 32. It
	 * is reset to 0 whenever digi_poop is zero.
	 */
	public static int[] poopPos = new int[4];
	/**
	 * Sideways shake of a form 1 evolution; it moves one pixel per frame between -2 and 2 and is
	 * added to the pet's x.
	 */
	public static int[] evoPos = new int[4];
	/**
	 * Evolution progress. For forms other than 1 it is the number of top rows covered by the wipe,
	 * 0 to 16; for form 1 it counts shake bounces up to 20.
	 */
	public static int[] screenwash = new int[4];
	/**
	 * Second-phase flag of an evolution: false while the wipe grows or the shake runs, true while
	 * the wipe shrinks or the closing pause runs.
	 */
	public static boolean[] screenwashing = new boolean[4];
	/**
	 * Direction of the form 1 shake: false moves evoPos up toward 2, true moves it down toward -2.
	 */
	public static boolean[] evoBool = new boolean[4];
	/**
	 * Alpha byte of the background fill done each frame, stored as 255 minus lcdBlurValue. A fill
	 * below 255 drawn over the previous frame lets part of it show through, so moving sprites
	 * leave a fading trail.
	 */
	public static int lcdblur = 0;
	/**
	 * Contrast value last passed to setBitmapContrast, masked to 0..255; the same value becomes
	 * bitmapPaint's alpha.
	 */
	public static int lcdcontrast = 0xff;
	/**
	 * Paint for menu icons that are not highlighted; the constructor gives it alpha 64, about a
	 * quarter of full opacity.
	 */
	public static Paint alpha = new Paint();
	/**
	 * Button circle paint: updateConfig gives it the RGB of btnColorValue at alpha 0x7f, and
	 * setFixButton turns its antialiasing on or off.
	 */
	public static Paint btnPaint = new Paint();
	/**
	 * Paint for the A, B and C labels. Its size is set per screenDeviceType in the constructor,
	 * and its color is copied from btnPaint with alpha 150 in updateConfig.
	 */
	public static Paint btnFontPaint = new Paint();
	/**
	 * Translucent green line paint for the box drawn around the selected screen in quad mode.
	 */
	public static Paint border = new Paint();
	/**
	 * Paint for every tile drawn into the small screens. Its alpha is the contrast setting, so a
	 * value of 128 draws sprites at half strength over the background.
	 */
	public static Paint bitmapPaint = new Paint();
	/**
	 * Paint for the scaled screens and the highlighted icons. setAA switches its bitmap filtering,
	 * which decides whether the enlarged pixels are smoothed or stay hard blocks.
	 */
	public static Paint screenPaint = new Paint();
	/**
	 * Stays 0 outside the dying animation and is put back to 0 when that animation ends, so the
	 * next one starts from phase 1 again.
	 */
	private static int[] deathPhase = new int[4];

	/**
	 * Drawing thread for this view, created and started in surfaceCreated and stopped and joined
	 * in surfaceDestroyed.
	 */
	drawthread dthread;

	/** Outline segments of the four screen areas, one set per layout offset */
	final float[][][] screenOutlines = {{{1.0F, 5.0F, 33.0F, 5.0F, 1.0F, 21.0F, 33.0F, 21.0F, 1.0F, 5.0F, 1.0F, 21.0F, 33.0F,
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

	/**
	 * False until onDraw has counted four graphics reloads; before that no screen state machine or
	 * frame counter runs.
	 */
	boolean service = false;
	/**
	 * Counts initgraphic calls made by onDraw before service turns true; it counts calls, not
	 * distinct screens. For example, with screens 0, 2 and 3 set and screen 1 at -1, the first
	 * frame counts 3 and the second reaches 4 at screen 0.
	 */
	int service_count = 0;

	BitmapFactory.Options opts = new BitmapFactory.Options();

	/**
	 * Shared transform handed to createBitmap for the mirrored bullet and pet frames; the
	 * constructor sets it with setScale(-1, 1), a horizontal flip.
	 */
	public static Matrix matrix = new Matrix();

	/**
	 * Builds the view: it registers for surface events, creates the four backing bitmaps with
	 * their canvases, configures the fixed paints and loads each screen's sprites through
	 * initgraphic. Main.context must already be set, since every sheet is decoded through its
	 * resources.
	 */
	public drawscreen(Context context)
		{
		super(context);
		// ______set screen values
		setFocusable(true);

		// Registering this view as its own callback routes surfaceCreated, surfaceChanged and
		// surfaceDestroyed here, and that is what starts and stops dthread.
		getHolder().addCallback(this);

		// Each digiscreen gets its Canvas at once, and that canvas keeps drawing into the same
		// bitmap for the life of the view.
		for (int l = 0; l < 4; l++)
			{
			digiscreen[l] = Bitmap.createBitmap(32, 16, Bitmap.Config.ARGB_8888);
			drawbitmap[l] = new Canvas(digiscreen[l]);
			}

		opts.inJustDecodeBounds = true;
		opts.inDither = true;

		// ______Set drawing options
		border.setARGB(127, 70, 240, 150);
		// Stroke width is counted in the canvas units of the scaled quad view, so under type 3's
		// scale of 15 the outline is 4.5 surface pixels wide.
		border.setStrokeWidth(0.3f);

		// Label size follows the device type, matching the button radii in onDraw: 120 for type 3
		// with its radius-100 circles, 90 for type 6 with radius 60, and 40 for the rest.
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
		// Alpha 64 of 255 sets how faint the unselected menu icons look.
		alpha.setAlpha(64);

		// Loads all four sprite sets; each call also reapplies the display settings through
		// setNewSprite and updateConfig.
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
		// Slices every sprite sheet for screen scrvalue into bitmem, bitbullet and the shared
		// bitfont, holding whichever sheet is being cut in tempBitmap[scrvalue]. The
		// device_version of that screen picks the pet, dp, spr and bullet sheets; version 0 and
		// unknown versions keep the default sheets. The method ends by clearing the scratch slot
		// and recoloring the mutable tiles to the foreground color.
		tempBitmap[scrvalue] = BitmapFactory.decodeResource(Main.context.getResources(), R.drawable.menu);
		// The eight 24x24 menu icons sit side by side in the menu sheet: icon a starts at x = a *
		// 24, so icon 7 starts at x 168.
		for (int a = 0; a < 8; a++)
			{
			bitmem[scrvalue][a] = Bitmap.createBitmap(tempBitmap[scrvalue], a * 24, 0, 24, 24, null, false);
			}

		// ------------------------------------------------------------

		tempBitmap[scrvalue] = BitmapFactory.decodeResource(Main.context.getResources(), R.drawable.sprite);
		// Sprite sheet by device_version: versions 1 and 3 share sprite2 and versions 2 and 4
		// share sprite3. Any other value, or a service that is not running yet, keeps sprite.
		if (Main.vpetService != null && vpetservice.thread != null)
			{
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
		// The 26 tiles of 8x8 lie in one row and land in slots 17 to 42. Tile a starts at x = a *
		// 8, so slot 33 (a = 16) is cut from x 128.
		for (int a = 0; a < 26; a++)
			{
			bitmem[scrvalue][17 + a] = Bitmap.createBitmap(tempBitmap[scrvalue], a * 8, 0, 8, 8, null, false);
			}
		// Slots 100 and 101 copy tiles 33 and 34 so they can be tinted with the background color.
		// onDraw shows them for a sleeping pet with the lights on, when the screen is filled with
		// the foreground color. setSpriteColor leaves slots from 100 up alone, so the tint
		// survives.
		bitmem[scrvalue][100] = Bitmap.createBitmap(bitmem[scrvalue][33], 0, 0, 8, 8, null, false);
		bitmem[scrvalue][101] = Bitmap.createBitmap(bitmem[scrvalue][34], 0, 0, 8, 8, null, false);
		// black pixels of the copies take the screen background color
		for (int l = 0; l < 2; l++)
			{
			for (int i = 0; i < bitmem[scrvalue][l + 100].getHeight(); i++)
				{
				for (int j = 0; j < bitmem[scrvalue][l + 100].getWidth(); j++)
					{
					if (bitmem[scrvalue][l + 100].getPixel(j, i) == 0xff000000)
						{
						// OR with 0xff000000 makes the result opaque whatever the top byte of
						// scrBackgroundColor holds; only pixels that are exactly opaque black are
						// replaced.
						bitmem[scrvalue][l + 100].setPixel(j, i, 0xff000000 | Main.scrBackgroundColor);
						}
					}
				}
			}

		// ------------------------------------------------------------
		tempBitmap[scrvalue] = BitmapFactory.decodeResource(Main.context.getResources(), R.drawable.dp);
		// From the dp sheet: slot 51 is the 32x7 gauge frame and slot 53 the full 32x16 picture
		// drawn by MenuType 40. Slot 52 is a 1x2 pip cut at (1, 2), which the gauges repeat every
		// 2 pixels.
		bitmem[scrvalue][51] = Bitmap.createBitmap(tempBitmap[scrvalue], 0, 0, 32, 7, null, false);
		bitmem[scrvalue][52] = Bitmap.createBitmap(tempBitmap[scrvalue], 1, 2, 1, 2, null, false);
		bitmem[scrvalue][53] = Bitmap.createBitmap(tempBitmap[scrvalue], 0, 7, 32, 16, null, false);
		// Slots 54 and 55 are two full-screen frames that MenuType 33 and 44 flip between. Version
		// 0 cuts them from the dp sheet below the picture, at y 23 and 39; other versions cut them
		// from dp2 at y 0 and 16.
		if (vpetservice.thread.device_version[scrvalue] == 0)
			{
			for (int a = 0; a < 2; a++)
				{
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
		// The pc image in slot 56 is drawn beside the age on a dead screen. The logo in slot 57 is
		// drawn on a screen whose petthread.firstrun is false.
		bitmem[scrvalue][56] = Bitmap.createBitmap(tempBitmap[scrvalue], 0, 0, 16, 16, null, false);
		tempBitmap[scrvalue] = BitmapFactory.decodeResource(Main.context.getResources(), R.drawable.logo);
		bitmem[scrvalue][57] = Bitmap.createBitmap(tempBitmap[scrvalue], 0, 0, 16, 16, null, false);
		// The spr sheet by version: 2 uses spr2, 3 uses spr3, and 1, 4 and any other value use
		// spr. Slots 58 and 59 are its two 16x16 frames, drawn on the training results screen.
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
		// The 18 text strips are 32x8 each and stacked vertically: strip a is cut at y = a * 8
		// into slot 60 + a, so slot 77 comes from y 136.
		for (int a = 0; a < 18; a++)
			{
			bitmem[scrvalue][60 + a] = Bitmap.createBitmap(tempBitmap[scrvalue], 0, a * 8, 32, 8, null, false);
			}

		// Pet frames for the current form load here, in the middle of the sheet work. setNewSprite
		// keeps its own local sheet, so tempBitmap[scrvalue] is not touched and the number sheet
		// can be decoded into it next.
		setNewSprite(scrvalue);

		// --------------------------------------------------------------
		tempBitmap[scrvalue] = BitmapFactory.decodeResource(Main.context.getResources(), R.drawable.number);

		// Large digits are 4x7 on row 0, digit a at x a * 4. The small digits below them are 3x5
		// at y 7, digit a at x a * 3. Both sets go into the shared bitfont, so whichever screen
		// loads last supplies them.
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
		// Bullet frames 0 to 9, then the same ten cut through matrix into 20 to 29, so the bullet
		// facing the other way is its index plus 20.
		for (int a = 0; a < 10; a++)
			{
			bitbullet[scrvalue][a] = Bitmap.createBitmap(tempBitmap[scrvalue], a * 8, 0, 8, 8, null, false);
			}
		for (int a = 0; a < 10; a++)
			{
			bitbullet[scrvalue][20 + a] = Bitmap.createBitmap(tempBitmap[scrvalue], a * 8, 0, 8, 8, matrix, false);
			}

		// Versions 1 to 4 add bullet frames from their own sheet at 10 and up, with transformed
		// twins at 30 and up: version 1 has three, and versions 2, 3 and 4 have two each. Version
		// 0 adds none.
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
		// Drops the reference to the last decoded sheet, so the slot is empty before onDraw stores
		// its snapshots there.
		tempBitmap[scrvalue] = null;

		// Recoloring runs after all the slicing, so every tile, digit and bullet made above passes
		// through it.
		setSpriteColor(scrvalue);
		}

	/**
	 * Reloads the pet frames of screen scrvalue for its current form and device_version. Each form
	 * is one 16-pixel row of the chosen digi_version sheet: frames 80 to 89 are the ten 16x16
	 * cells of that row, and 90 to 99 are the same cells passed through matrix. With no running
	 * service the form is 0 and the version 1 sheet is used. onDraw also calls this when an
	 * evolution swaps the sprite.
	 */
	public static void setNewSprite(int scrvalue)
		{
		// A local variable that hides the static tempBitmap array, so a screen snapshot held there
		// for a slide is not overwritten.
		Bitmap tempBitmap;

		int form = 0;
		tempBitmap = BitmapFactory.decodeResource(Main.context.getResources(), R.drawable.digi_version1);
		// The form comes from the pet thread only when the service runs. Versions 1 to 4 pick
		// sheets digi_version2 to digi_version5, and any other value stays on digi_version1.
		if (Main.vpetService != null && vpetservice.thread != null)
			{
			form = vpetservice.thread.form[scrvalue];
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

		// Slot 16 is always cell 0 of row 1 (y 16), whatever the form; the status and results
		// screens draw it partly off-screen at negative offsets.
		bitmem[scrvalue][16] = Bitmap.createBitmap(tempBitmap, 0, 16, 16, 16, null, false);
		for (int a = 0; a < 10; a++)
			{
			// The row offset is form * 16; for form 3 the cells are taken at y 48 and x 0, 16, ...
			// 144.
			bitmem[scrvalue][80 + a] = Bitmap.createBitmap(tempBitmap, a * 16, form * 16, 16, 16, null, false);
			}
		for (int a = 0; a < 10; a++)
			{
			bitmem[scrvalue][90 + a] = Bitmap.createBitmap(tempBitmap, a * 16, form * 16, 16, 16, matrix, false);
			}

		// Reapplies the display settings and the button antialias flag after every sprite load.
		updateConfig();
		setFixButton();
		}

	/**
	 * Copies the display preferences held in Main into the static paints and LCD fields:
	 * antialiasing, sprite contrast, background blur and button color. It changes only Paint state
	 * and two int fields, and setNewSprite calls it after every load.
	 */
	public static void updateConfig()
		{
		// ---set aa from prefs
		setAA(Main.enableAA);

		// Both preference values are masked to their low byte, so only 0 to 255 reaches the
		// paints.
		setBitmapContrast(Main.lcdContrastValue & 0xff);
		setLCDblur(Main.lcdBlurValue & 0xff);

		int tmpColor = Main.btnColorValue;

		int red, green, blue;
		// Splits btnColorValue into channels and ignores its own alpha: 0x3366CC gives red 0x33,
		// green 0x66 and blue 0xCC, drawn at alpha 0x7f, about half opaque.
		red = (tmpColor >> 16) & 0xff;
		green = (tmpColor >> 8) & 0xff;
		blue = (tmpColor & 0xff);
		btnPaint.setARGB(0x7f, red, green, blue);

		// Labels take the button's RGB but use alpha 150, which makes them more opaque than the
		// 0x7f circles.
		btnFontPaint.setColor(btnPaint.getColor());
		btnFontPaint.setAlpha(150);
		}

	/**
	 * Paints every non-transparent pixel of this screen's mutable bullet and sprite tiles, and of
	 * the shared digits, with the opaque foreground color. Bitmaps whose isMutable is false stay
	 * as decoded. Slots 100 and up in bitmem are passed over, which keeps the background tint
	 * given to 100 and 101.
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
						// For slots 100 and 101 this break ends every row at its first pixel, so
						// no pixel of those tiles changes.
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
						// Digits keep pure white pixels: only pixels that are neither transparent
						// 0 nor opaque white 0xffffffff change color.
						if ((bitfont[a].getPixel(j, i) != 0) && (bitfont[a].getPixel(j, i) != 0xffffffff))
							bitfont[a].setPixel(j, i, 0xff000000 | Main.scrForegroundColor);
						}
					}
				}
			}
		}

	public static void setFixButton()
		{
		// Antialiasing of the circle paint follows Main.enableHackButton, a setting separate from
		// enableAA.
		btnPaint.setAntiAlias(Main.enableHackButton);
		}

	/**
	 * Stores the fill alpha as the inverse of value. A value of 0 gives 255, an opaque fill with
	 * no trail; 200 gives 55, so most of the previous frame still shows.
	 */
	public static void setLCDblur(int value)
		{
		lcdblur = ((255 - (value & 0xff)) & 0xff);
		}

	/**
	 * Turns antialiasing on or off together for the icon, outline, label, screen and sprite
	 * paints, and does the same for the bitmap filtering of the scaled screen blit. btnPaint is
	 * left to setFixButton.
	 */
	public static void setAA(boolean value)
		{
		alpha.setAntiAlias(value);
		border.setAntiAlias(value);
		btnFontPaint.setAntiAlias(value);
		screenPaint.setAntiAlias(value);
		bitmapPaint.setAntiAlias(value);
		screenPaint.setFilterBitmap(value);
		btnFontPaint.setAntiAlias(value);
		}

	/**
	 * Contrast is applied as the alpha of bitmapPaint: 255 draws tiles fully opaque, and lower
	 * values let the background show through them.
	 */
	public static void setBitmapContrast(int value)
		{
		lcdcontrast = (value & 0xff);
		bitmapPaint.setAlpha(value & 0xff);
		}

    /**
     * The drawing thread starts only once the surface exists; it is given this view's holder and
     * the view itself.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        dthread = new drawthread(getHolder(), this);
        dthread.setRunning(true);
        dthread.start();
    }

    /**
     * Renders one frame in a fixed order. It draws the buttons, steps each screen's state, calls
     * Main.keyfunc, then draws the scaled screens and the icons. Last it updates the frame-rate
     * figures and sleeps out the rest of a 33 ms slot. A NullPointerException anywhere in the
     * drawing ends that frame's drawing, but the timing code still runs.
     */
    @Override
    public void onDraw(Canvas canvas) {
        // The start stamp is taken before the white clear, so frameTime covers all drawing and
        // state work.
        frameStart = System.currentTimeMillis();
        try {
            // Each frame starts from opaque white, so nothing from the previous surface frame
            // survives.
            canvas.drawColor(0xffffffff);

            // Buttons A, B and C are three circles stacked down the right side, placed and sized
            // by screenDeviceType. Each is drawn twice with the translucent btnPaint, at radius r
            // and r - 5, so the inner disc is covered twice and looks darker than its 5-pixel rim.
            switch (screenDeviceType) {
                case -1:
                    // On Android versions below 14, the type -1 circles are 5 pixels larger in
                    // radius and 5 pixels lower than on newer versions.
                    if (android_ver < 14) {
                        canvas.drawCircle(380, 45, 40, btnPaint);
                        canvas.drawCircle(380, 45, 35, btnPaint);
                        canvas.drawCircle(380, 135, 40, btnPaint);
                        canvas.drawCircle(380, 135, 35, btnPaint);
                        canvas.drawCircle(380, 225, 40, btnPaint);
                        canvas.drawCircle(380, 225, 35, btnPaint);

                        if (showButtonName) {
                            // Labels are centred on x by taking off half the measured width.
                            // drawText places the baseline, so half the width is also added to y,
                            // which brings the letter down to about the circle's middle.
                            canvas.drawText("A", 380 - btnFontPaint.measureText("A") / 2, 45 + btnFontPaint.measureText("A") / 2, btnFontPaint);
                            canvas.drawText("B", 380 - btnFontPaint.measureText("B") / 2, 135 + btnFontPaint.measureText("B") / 2, btnFontPaint);
                            canvas.drawText("C", 380 - btnFontPaint.measureText("C") / 2, 225 + btnFontPaint.measureText("C") / 2, btnFontPaint);
                        }
                    } else {
                        canvas.drawCircle(380, 40, 35, btnPaint);
                        canvas.drawCircle(380, 40, 30, btnPaint);
                        canvas.drawCircle(380, 130, 35, btnPaint);
                        canvas.drawCircle(380, 130, 30, btnPaint);
                        canvas.drawCircle(380, 220, 35, btnPaint);
                        canvas.drawCircle(380, 220, 30, btnPaint);

                        if (showButtonName) {
                            canvas.drawText("A", 380 - btnFontPaint.measureText("A") / 2, 40 + btnFontPaint.measureText("A") / 2, btnFontPaint);
                            canvas.drawText("B", 380 - btnFontPaint.measureText("B") / 2, 130 + btnFontPaint.measureText("B") / 2, btnFontPaint);
                            canvas.drawText("C", 380 - btnFontPaint.measureText("C") / 2, 220 + btnFontPaint.measureText("C") / 2, btnFontPaint);
                        }
                    }
                    break;

                // Type 0 puts the circles at x 440, 90 pixels apart.
                case  0:
                    canvas.drawCircle(440, 45, 40, btnPaint);
                    canvas.drawCircle(440, 45, 35, btnPaint);
                    canvas.drawCircle(440, 135, 40, btnPaint);
                    canvas.drawCircle(440, 135, 35, btnPaint);
                    canvas.drawCircle(440, 225, 40, btnPaint);
                    canvas.drawCircle(440, 225, 35, btnPaint);

                    if (showButtonName) {
                        canvas.drawText("A", 440 - btnFontPaint.measureText("A") / 2, 45 + btnFontPaint.measureText("A") / 2, btnFontPaint);
                        canvas.drawText("B", 440 - btnFontPaint.measureText("B") / 2, 135 + btnFontPaint.measureText("B") / 2, btnFontPaint);
                        canvas.drawText("C", 440 - btnFontPaint.measureText("C") / 2, 225 + btnFontPaint.measureText("C") / 2, btnFontPaint);
                    }

                    break;

                // Type 1 uses the same circles as the default but at x 480 instead of 500.
                case 1:
                    canvas.drawCircle(480, 45, 40, btnPaint);
                    canvas.drawCircle(480, 45, 35, btnPaint);
                    canvas.drawCircle(480, 135, 40, btnPaint);
                    canvas.drawCircle(480, 135, 35, btnPaint);
                    canvas.drawCircle(480, 225, 40, btnPaint);
                    canvas.drawCircle(480, 225, 35, btnPaint);

                    if (showButtonName) {
                        canvas.drawText("A", 480 - btnFontPaint.measureText("A") / 2, 45 + btnFontPaint.measureText("A") / 2, btnFontPaint);
                        canvas.drawText("B", 480 - btnFontPaint.measureText("B") / 2, 135 + btnFontPaint.measureText("B") / 2, btnFontPaint);
                        canvas.drawText("C", 480 - btnFontPaint.measureText("C") / 2, 225 + btnFontPaint.measureText("C") / 2, btnFontPaint);
                    }
                    break;
                // Type 3 is the largest layout: radius-100 circles 220 apart, matched by the 120
                // text size set in the constructor.
                case 3:
                    canvas.drawCircle(1150, 130, 100, btnPaint);
                    canvas.drawCircle(1150, 130, 95, btnPaint);
                    canvas.drawCircle(1150, 350, 100, btnPaint);
                    canvas.drawCircle(1150, 350, 95, btnPaint);
                    canvas.drawCircle(1150, 570, 100, btnPaint);
                    canvas.drawCircle(1150, 570, 95, btnPaint);

                    if (showButtonName) {
                        canvas.drawText("A", 1150 - btnFontPaint.measureText("A") / 2, 130 + btnFontPaint.measureText("A") / 2, btnFontPaint);
                        canvas.drawText("B", 1150 - btnFontPaint.measureText("B") / 2, 350 + btnFontPaint.measureText("B") / 2, btnFontPaint);
                        canvas.drawText("C", 1150 - btnFontPaint.measureText("C") / 2, 570 + btnFontPaint.measureText("C") / 2, btnFontPaint);
                    }
                    break;
                // Types 4 and 14 share one layout in every switch of this method.
                case 4:
                case 14:
                    canvas.drawCircle(580, 60, 50, btnPaint);
                    canvas.drawCircle(580, 60, 45, btnPaint);
                    canvas.drawCircle(580, 170, 50, btnPaint);
                    canvas.drawCircle(580, 170, 45, btnPaint);
                    canvas.drawCircle(580, 280, 50, btnPaint);
                    canvas.drawCircle(580, 280, 45, btnPaint);

                    if (showButtonName) {
                        canvas.drawText("A", 580 - btnFontPaint.measureText("A") / 2, 60 + btnFontPaint.measureText("A") / 2, btnFontPaint);
                        canvas.drawText("B", 580 - btnFontPaint.measureText("B") / 2, 170 + btnFontPaint.measureText("B") / 2, btnFontPaint);
                        canvas.drawText("C", 580 - btnFontPaint.measureText("C") / 2, 280 + btnFontPaint.measureText("C") / 2, btnFontPaint);
                    }
                    break;
                // Type 5 uses radius-45 circles 105 apart at x 550.
                case 5:
                    canvas.drawCircle(550, 50, 45, btnPaint);
                    canvas.drawCircle(550, 50, 40, btnPaint);
                    canvas.drawCircle(550, 155, 45, btnPaint);
                    canvas.drawCircle(550, 155, 40, btnPaint);
                    canvas.drawCircle(550, 260, 45, btnPaint);
                    canvas.drawCircle(550, 260, 40, btnPaint);

                    if (showButtonName) {
                        canvas.drawText("A", 550 - btnFontPaint.measureText("A") / 2, 50 + btnFontPaint.measureText("A") / 2, btnFontPaint);
                        canvas.drawText("B", 550 - btnFontPaint.measureText("B") / 2, 155 + btnFontPaint.measureText("B") / 2, btnFontPaint);
                        canvas.drawText("C", 550 - btnFontPaint.measureText("C") / 2, 260 + btnFontPaint.measureText("C") / 2, btnFontPaint);
                    }
                    break;
                // Type 6 uses radius-60 circles 140 apart at x 730, with the 90 text size from the
                // constructor.
                case 6:
                    canvas.drawCircle(730, 60, 60, btnPaint);
                    canvas.drawCircle(730, 60, 55, btnPaint);
                    canvas.drawCircle(730, 200, 60, btnPaint);
                    canvas.drawCircle(730, 200, 55, btnPaint);
                    canvas.drawCircle(730, 340, 60, btnPaint);
                    canvas.drawCircle(730, 340, 55, btnPaint);

                    if (showButtonName) {
                        canvas.drawText("A", 730 - btnFontPaint.measureText("A") / 2, 60 + btnFontPaint.measureText("A") / 2, btnFontPaint);
                        canvas.drawText("B", 730 - btnFontPaint.measureText("B") / 2, 200 + btnFontPaint.measureText("B") / 2, btnFontPaint);
                        canvas.drawText("C", 730 - btnFontPaint.measureText("C") / 2, 340 + btnFontPaint.measureText("C") / 2, btnFontPaint);
                    }
                    break;

                // Types 10 to 12 use smaller radius-35 circles 80 apart; type 10 sits at x 420 and
                // types 11 and 12 at x 480.
                case 10:
                    canvas.drawCircle(420, 45, 35, btnPaint);
                    canvas.drawCircle(420, 45, 30, btnPaint);
                    canvas.drawCircle(420, 125, 35, btnPaint);
                    canvas.drawCircle(420, 125, 30, btnPaint);
                    canvas.drawCircle(420, 205, 35, btnPaint);
                    canvas.drawCircle(420, 205, 30, btnPaint);

                    if (showButtonName) {
                        canvas.drawText("A", 420 - btnFontPaint.measureText("A") / 2, 45 + btnFontPaint.measureText("A") / 2, btnFontPaint);
                        canvas.drawText("B", 420 - btnFontPaint.measureText("B") / 2, 125 + btnFontPaint.measureText("B") / 2, btnFontPaint);
                        canvas.drawText("C", 420 - btnFontPaint.measureText("C") / 2, 205 + btnFontPaint.measureText("C") / 2, btnFontPaint);
                    }
                    break;
                case 11:
                case 12:
                    canvas.drawCircle(480, 45, 35, btnPaint);
                    canvas.drawCircle(480, 45, 30, btnPaint);
                    canvas.drawCircle(480, 125, 35, btnPaint);
                    canvas.drawCircle(480, 125, 30, btnPaint);
                    canvas.drawCircle(480, 205, 35, btnPaint);
                    canvas.drawCircle(480, 205, 30, btnPaint);

                    if (showButtonName) {
                        canvas.drawText("A", 480 - btnFontPaint.measureText("A") / 2, 45 + btnFontPaint.measureText("A") / 2, btnFontPaint);
                        canvas.drawText("B", 480 - btnFontPaint.measureText("B") / 2, 125 + btnFontPaint.measureText("B") / 2, btnFontPaint);
                        canvas.drawText("C", 480 - btnFontPaint.measureText("C") / 2, 205 + btnFontPaint.measureText("C") / 2, btnFontPaint);
                    }
                    break;
                // Any type without a case of its own, for example 2, gets circles at x 500.
                default:
                    canvas.drawCircle(500, 45, 40, btnPaint);
                    canvas.drawCircle(500, 45, 35, btnPaint);

                    canvas.drawCircle(500, 135, 40, btnPaint);
                    canvas.drawCircle(500, 135, 35, btnPaint);

                    canvas.drawCircle(500, 225, 40, btnPaint);
                    canvas.drawCircle(500, 225, 35, btnPaint);


                    if (showButtonName) {
                        canvas.drawText("A", 500 - btnFontPaint.measureText("A") / 2, 45 + btnFontPaint.measureText("A") / 2, btnFontPaint);
                        canvas.drawText("B", 500 - btnFontPaint.measureText("B") / 2, 135 + btnFontPaint.measureText("B") / 2, btnFontPaint);
                        canvas.drawText("C", 500 - btnFontPaint.measureText("C") / 2, 225 + btnFontPaint.measureText("C") / 2, btnFontPaint);
                    }
                    break;
            }


            // Each pass handles one screen index from 0 to 3. Once service is set, each pass ends
            // by adding one to that screen's animeframedelay.
            for (int loop = 0; loop < 4; loop++) {
                // Start-up stage: while service is false, every screen whose device_version is not
                // -1 gets its pooping, evolving and dying flags cleared and its graphics reloaded.
                if (!service) {
                    if (vpetService != null) {
                        if (vpetservice.thread != null) {
                            if (petthread.device_version[loop] == -1) {
                                // A version of -1 on screen 0 sends message 1 to the handler.
                                // Setting vpetSelect to true stops repeats for as long as it stays
                                // true.
                                if (loop == 0 && !vpetSelect) {
                                    vpetSelect = true;
                                    handler.sendEmptyMessage(1);
                                }
                            } else {
                                petthread.deading[loop] = false;
                                petthread.evolving[loop] = false;
                                petthread.pooping[loop] = false;
                                initgraphic(loop);
                                // Reaching 4 turns on the running stage within this same pass, so
                                // the state step below runs for this screen at once.
                                service_count++;
                                if (service_count >= 4) service = true;
                            }
                        }
                    }
                }

                // The background fill sets the lit look. When firstrun is set, the screen is
                // filled with the foreground color only if the lights are on, the pet is not dead
                // and no menu is open; the clock slide-out counts as no menu. Every other case
                // gets the background color at alpha lcdblur.
                if (service) {
                    if (petthread.firstrun[loop]) {
                        if (MenuType[loop] != 0 && !(MenuType[loop] == 80 && showclock[loop] == 5)) {
                            // Adding the alpha with + gives a color whose alpha is lcdblur only
                            // when the top byte of scrBackgroundColor is zero. For example,
                            // lcdblur 255 and background 0x00C0D0A0 give 0xFFC0D0A0.
                            drawbitmap[loop].drawColor(scrBackgroundColor + ((lcdblur & 0xff) << 24));
                        } else if (petthread.lights[loop] && petthread.digi_dead[loop] == false)
                            drawbitmap[loop].drawColor(0xff000000 | scrForegroundColor);
                        else
                            drawbitmap[loop].drawColor(scrBackgroundColor + ((lcdblur & 0xff) << 24));
                    } else
                        drawbitmap[loop].drawColor(scrBackgroundColor + ((lcdblur & 0xff) << 24));

                    // Three exclusive views follow: the dead screen, the dying animation, and the
                    // living pet with its menus.
                    if (petthread.firstrun[loop]) {
                        // The dead screen shows once dying has finished and no battle holds the
                        // screen: the pc image on the left, the age digits right-aligned to end at
                        // x 30, and text strip 60 below.
                        if (petthread.digi_dead[loop] && !battleLock[loop] && !petthread.deading[loop]) {
                            drawbitmap[loop].drawBitmap(bitmem[loop][56], 0, 0, bitmapPaint);

                            String containnumber1 = Integer.toString(petthread.digi_age[loop]);

                            for (int loop2 = 0; loop2 < containnumber1.length(); loop2++) {
                                // x = i * 5 + 31 - len * 5: for age 12 the digits go to x 21 and
                                // 26, each 4 pixels wide with a 1-pixel gap.
                                drawbitmap[loop].drawBitmap(bitfont[containnumber1.codePointAt(loop2) - 48], loop2 * 5 + 31 - containnumber1.length() * 5, 0, bitmapPaint);
                            }
                            drawbitmap[loop].drawBitmap(bitmem[loop][60], 24, 8, bitmapPaint);
                        } else {
                            // This is the death animation. deathPhase counts phases of 91 frames: it is
                            // set to 1 on the first frame and the animation ends once it passes 4.
                            // That gives four phases, about 364 frames, and sound 11 plays once at
                            // the start of each phase.
                            if (petthread.digi_dead[loop] && !battleLock[loop] && petthread.deading[loop]) {
                                // Each frame of the dying animation forces the pet out of any
                                // menu, clock, cleaning or movement state and turns the lights
                                // off. The menu, clock and poop handling further down sits in the
                                // other branch, so none of it runs while dying.
                                petthread.lights[loop] = false;
                                MenuType[loop] = 0;
                                inMenu[loop] = false;
                                inMenuSelect[loop] = 0;
                                inMenuSub[loop] = 0;
                                animefoodcount[loop] = 0;
                                animframe[loop] = 0;
                                battleLock[loop] = false;
                                cleaningpoop[loop] = false;
                                cleaningpoopCount[loop] = 0;
                                cleaningpoopPos[loop] = 0;
                                Digimove[loop][0] = 8;
                                DigimoveDoOther[loop] = false;
                                DigimoveDoOtherCount[loop] = 0;
                                DigimoveDoOtherStep[loop] = 0;
                                DigimoveFace[loop] = false;
                                showclock[loop] = 0;
                                showclockCount[loop] = 0;

                                // The first dying frame restarts the counter, so the phase timing
                                // starts from 0.
                                if (deathPhase[loop] == 0) {
                                    animeframedelay[loop] = 0;
                                    deathPhase[loop]++;
                                }

                                // The dying picture is fixed: pet frame 86 at x 8 and tile 38 at x
                                // 24 on the top row.
                                drawbitmap[loop].drawBitmap(bitmem[loop][86], 8, 0, bitmapPaint);
                                drawbitmap[loop].drawBitmap(bitmem[loop][38], 24, 0, bitmapPaint);
                                if (animeframedelay[loop] == 1) {
                                    Main.soundPlayer.playSound(11);
                                }
                                if (animeframedelay[loop] > 90) {
                                    deathPhase[loop]++;
                                    animeframedelay[loop] = 0;
                                    if (deathPhase[loop] > 4) {
                                        deathPhase[loop] = 0;
                                        animeframedelay[loop] = 0;
                                        // With deading cleared and digi_dead still set, the next
                                        // frame takes the dead-screen branch above.
                                        petthread.deading[loop] = false;
                                    }
                                }

                            } else {

                                // Menu and animation states run here. MenuType 0, the clock
                                // slide-out (80 with showclock 5) and any evolution fall through
                                // to the idle pet below instead.
                                if (MenuType[loop] != 0 && !(MenuType[loop] == 80 && showclock[loop] == 5) && !petthread.evolving[loop]) {
                                    // For the static screens not in this list, the counter is kept
                                    // from 0 to 3, so it is back at 0 at the end-of-pass check
                                    // every fourth frame. The listed states run their own timing
                                    // from the counter and are left alone.
                                    if (MenuType[loop] != 21 && MenuType[loop] != 22 && MenuType[loop] != 30 && MenuType[loop] != 31 && MenuType[loop] != 32 && MenuType[loop] != 33 && MenuType[loop] != 34 && MenuType[loop] != 35 && MenuType[loop] != 36 && MenuType[loop] != 41 && MenuType[loop] != 42 && MenuType[loop] != 43 && MenuType[loop] != 44 && MenuType[loop] != 45 && MenuType[loop] != 46 && MenuType[loop] != 47 && MenuType[loop] != 80 && MenuType[loop] != 90 && MenuType[loop] != 100) {
                                        if (animeframedelay[loop] > 3)
                                            animeframedelay[loop] = 0;
                                    }

                                    // Status page 1: the crop in slot 16 shifted up and left, tile
                                    // 17 below it, then the age with strip 60 and the weight with
                                    // strip 61, each right-aligned with an 8-pixel step.
                                    if (MenuType[loop] == 10) { //status age and weight
                                        drawbitmap[loop].drawBitmap(bitmem[loop][16], -4, -9, bitmapPaint);
                                        drawbitmap[loop].drawBitmap(bitmem[loop][17], 0, 8, bitmapPaint);
                                        String containnumber1 = Integer.toString(petthread.digi_age[loop]);

                                        for (int loop2 = 0; loop2 < containnumber1.length(); loop2++) {
                                            // x = i * 8 + 27 - len * 8: a one-digit number lands
                                            // at x 19, a two-digit number at 11 and 19.
                                            drawbitmap[loop].drawBitmap(bitfont[containnumber1.codePointAt(loop2) - 48], loop2 * 8 + 27 - containnumber1.length() * 8, 0, bitmapPaint);
                                        }
                                        drawbitmap[loop].drawBitmap(bitmem[loop][60], 24, 0, bitmapPaint);

                                        // The weight shown is the pet's own digi_weight plus the
                                        // base weight tablemap gives for its device version and
                                        // form.
                                        String containnumber2 = Integer.toString(petthread.digi_weight[loop] + tablemap.digi_profile_weight[petthread.device_version[loop]][petthread.form[loop]]);
                                        for (int loop2 = 0; loop2 < containnumber2.length(); loop2++) {
                                            drawbitmap[loop].drawBitmap(bitfont[containnumber2.codePointAt(loop2) - 48], loop2 * 8 + 27 - containnumber2.length() * 8, 8, bitmapPaint);
                                        }
                                        drawbitmap[loop].drawBitmap(bitmem[loop][61], 24, 8, bitmapPaint);
                                    } else if (MenuType[loop] == 11) {
                                        // Hunger becomes 0 to 4 filled cells. The float division
                                        // keeps fractions, so hunger 3 of a profile 4 gives 3.0
                                        // and three full cells, while 3 of 5 gives 2.4 and two. A
                                        // profile value of 0 gives Infinity, cast to
                                        // Integer.MAX_VALUE (four full cells), or NaN when hunger
                                        // is also 0, cast to 0.
                                        int HealthHungerScale = (int) (((float)petthread.digi_hunger[loop]/tablemap.digi_profile_hunger[petthread.device_version[loop]][petthread.form[loop]])*4);
                                        drawbitmap[loop].drawBitmap(bitmem[loop][62], 0, 0, bitmapPaint);

                                        // Each of the four 8-pixel cells on the lower row is tile
                                        // 20 when filled and tile 18 when empty, filled from the
                                        // left. Results of 0 or less show all empty, and 4 or more
                                        // show all full.
                                        if (HealthHungerScale <= 0) {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][18], 0, 8, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitmem[loop][18], 8, 8, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitmem[loop][18], 16, 8, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitmem[loop][18], 24, 8, bitmapPaint);
                                        } else if (HealthHungerScale == 1) {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][20], 0, 8, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitmem[loop][18], 8, 8, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitmem[loop][18], 16, 8, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitmem[loop][18], 24, 8, bitmapPaint);
                                        } else if (HealthHungerScale == 2) {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][20], 0, 8, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitmem[loop][20], 8, 8, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitmem[loop][18], 16, 8, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitmem[loop][18], 24, 8, bitmapPaint);
                                        } else if (HealthHungerScale == 3) {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][20], 0, 8, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitmem[loop][20], 8, 8, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitmem[loop][20], 16, 8, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitmem[loop][18], 24, 8, bitmapPaint);
                                        } else if (HealthHungerScale >= 4) {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][20], 0, 8, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitmem[loop][20], 8, 8, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitmem[loop][20], 16, 8, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitmem[loop][20], 24, 8, bitmapPaint);
                                        }
                                    } else if (MenuType[loop] == 12) {
                                        // The same four-cell gauge as the hunger page, labelled by
                                        // strip 63 and fed from digi_strength.
                                        int HealthHungerScale = (int) (((float)petthread.digi_strength[loop]/tablemap.digi_profile_hunger[petthread.device_version[loop]][petthread.form[loop]])*4);
                                        drawbitmap[loop].drawBitmap(bitmem[loop][63], 0, 0, bitmapPaint);

                                        if (HealthHungerScale <= 0) {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][18], 0, 8, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitmem[loop][18], 8, 8, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitmem[loop][18], 16, 8, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitmem[loop][18], 24, 8, bitmapPaint);
                                        } else if (HealthHungerScale == 1) {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][20], 0, 8, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitmem[loop][18], 8, 8, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitmem[loop][18], 16, 8, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitmem[loop][18], 24, 8, bitmapPaint);
                                        } else if (HealthHungerScale == 2) {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][20], 0, 8, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitmem[loop][20], 8, 8, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitmem[loop][18], 16, 8, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitmem[loop][18], 24, 8, bitmapPaint);
                                        } else if (HealthHungerScale == 3) {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][20], 0, 8, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitmem[loop][20], 8, 8, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitmem[loop][20], 16, 8, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitmem[loop][18], 24, 8, bitmapPaint);
                                        } else if (HealthHungerScale >= 4) {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][20], 0, 8, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitmem[loop][20], 8, 8, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitmem[loop][20], 16, 8, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitmem[loop][20], 24, 8, bitmapPaint);
                                        }
                                    } else if (MenuType[loop] == 13) {
                                        // DP page: label strip 64, the gauge frame from slot 51 at
                                        // y 9, then one 1x2 pip every 2 pixels starting at x 3.
                                        drawbitmap[loop].drawBitmap(bitmem[loop][64], 0, 0, bitmapPaint);
                                        drawbitmap[loop].drawBitmap(bitmem[loop][51], 0, 9, bitmapPaint);

                                        // Skips the pips when the profile maximum is 0, where the
                                        // float ratio would be Infinity and the loop bound
                                        // Integer.MAX_VALUE.
                                        if (tablemap.digi_profile_DP[petthread.device_version[loop]][petthread.form[loop]] != 0) {
                                            // The pip count is DP / max * 14, truncated: DP 5 of
                                            // 10 gives 7 pips at x 3, 5, ... 15, and a full bar of
                                            // 14 pips ends at x 29.
                                            for (int loop20 = 0; loop20 < (int) (((float) petthread.digi_DP[loop] / tablemap.digi_profile_DP[petthread.device_version[loop]][petthread.form[loop]]) * 14); loop20++) {
                                                drawbitmap[loop].drawBitmap(bitmem[loop][52], 3 + loop20 * 2, 12, bitmapPaint);
                                            }
                                        }
                                    } else if (MenuType[loop] == 14) {
                                        drawbitmap[loop].drawBitmap(bitmem[loop][65], 0, 0, bitmapPaint);
                                        drawbitmap[loop].drawBitmap(bitmem[loop][21], 24, 8, bitmapPaint);

                                        // Win rate in whole percent, truncated: 3 wins out of 7
                                        // battles is 42.86 and shows as 42. With no battles the
                                        // text stays "0" and no division happens.
                                        String containnumber2 = "0";
                                        if (petthread.digi_totalbattle[loop] != 0) {
                                            containnumber2 = Integer.toString((int) ((float) petthread.digi_win[loop] / petthread.digi_totalbattle[loop] * 100));
                                        }
                                        for (int loop2 = 0; loop2 < containnumber2.length(); loop2++) {
                                            drawbitmap[loop].drawBitmap(bitfont[containnumber2.codePointAt(loop2) - 48], loop2 * 8 + 27 - containnumber2.length() * 8, 8, bitmapPaint);
                                        }
                                    } else if (MenuType[loop] == 20) {
                                        // Two-item menu: cursor tile 22 marks the top row when
                                        // inMenuSub is 0 and the lower row otherwise, beside
                                        // strips 66 and 67.
                                        if (inMenuSub[loop] == 0) drawbitmap[loop].drawBitmap(bitmem[loop][22], 0, 2, bitmapPaint);
                                        else drawbitmap[loop].drawBitmap(bitmem[loop][22], 0, 10, bitmapPaint);
                                        drawbitmap[loop].drawBitmap(bitmem[loop][66], 4, 0, bitmapPaint);
                                        drawbitmap[loop].drawBitmap(bitmem[loop][67], 4, 8, bitmapPaint);
                                    } else if (MenuType[loop] == 21) {

                                        // Feeding with the first food type. animefoodcount is the
                                        // stage: 0 shows whole food on the top row, and 1 to 4
                                        // show it at y 8 shrinking through tiles 25 to 28. Stage 5
                                        // returns to the feed menu, MenuType 20, with all counters
                                        // cleared.
                                        if (animefoodcount[loop] == 0) {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][25], 0, 0, bitmapPaint);
                                            // Adding 3 here on top of the end-of-pass increment
                                            // moves the counter 4 per frame in stage 0. Each half
                                            // of its chew cycle then lasts about 5 frames instead
                                            // of 17.
                                            animeframedelay[loop] = animeframedelay[loop] + 3;
                                        }
                                        if (animefoodcount[loop] == 1) {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][25], 0, 8, bitmapPaint);
                                        }
                                        if (animefoodcount[loop] == 2) {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][26], 0, 8, bitmapPaint);
                                        }
                                        if (animefoodcount[loop] == 3) {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][27], 0, 8, bitmapPaint);
                                        }
                                        if (animefoodcount[loop] == 4) {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][28], 0, 8, bitmapPaint);
                                        }
                                        if (animefoodcount[loop] == 5) {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][28], 0, 8, bitmapPaint);
                                            animefoodcount[loop] = 0;
                                            animeframedelay[loop] = 0;
                                            animframe[loop] = 0;
                                            MenuType[loop] = 20;
                                        }

                                        // Chew cycle: frame 82 until the counter passes 15, then
                                        // frame 83 (mouth open only for stages 1 to 3) for as long
                                        // again. The switch back to frame 82 moves the food on one
                                        // stage, so stages 1 to 4 take about 34 frames each.
                                        if (animframe[loop] == 0) {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][82], 8, 0, bitmapPaint);
                                            if (animeframedelay[loop] > 15) {
                                                animeframedelay[loop] = 0;
                                                animframe[loop] = 1;
                                            }
                                        } else if (animframe[loop] == 1) {
                                            if (animefoodcount[loop] <= 3 && animefoodcount[loop] != 0) {
                                                drawbitmap[loop].drawBitmap(bitmem[loop][83], 8, 0, bitmapPaint);
                                            } else {
                                                drawbitmap[loop].drawBitmap(bitmem[loop][82], 8, 0, bitmapPaint);
                                            }
                                            if (animeframedelay[loop] > 15) {
                                                animeframedelay[loop] = 0;
                                                animframe[loop] = 0;
                                                animefoodcount[loop]++;
                                            }
                                        }
                                    } else if (MenuType[loop] == 22) {

                                        // The same sequence as MenuType 21 for the second food
                                        // type, using tiles 29 to 32.
                                        if (animefoodcount[loop] == 0) {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][29], 0, 0, bitmapPaint);
                                            animeframedelay[loop] = animeframedelay[loop] + 3;
                                        }
                                        if (animefoodcount[loop] == 1) {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][29], 0, 8, bitmapPaint);
                                        }
                                        if (animefoodcount[loop] == 2) {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][30], 0, 8, bitmapPaint);
                                        }
                                        if (animefoodcount[loop] == 3) {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][31], 0, 8, bitmapPaint);
                                        }
                                        if (animefoodcount[loop] == 4) {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][32], 0, 8, bitmapPaint);
                                        }
                                        if (animefoodcount[loop] == 5) {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][32], 0, 8, bitmapPaint);
                                            animefoodcount[loop] = 0;
                                            animeframedelay[loop] = 0;
                                            animframe[loop] = 0;
                                            MenuType[loop] = 20;
                                        }

                                        if (animframe[loop] == 0) {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][82], 8, 0, bitmapPaint);
                                            if (animeframedelay[loop] > 15) {
                                                animeframedelay[loop] = 0;
                                                animframe[loop] = 1;
                                            }
                                        } else if (animframe[loop] == 1) {
                                            if (animefoodcount[loop] <= 3 && animefoodcount[loop] != 0) {
                                                drawbitmap[loop].drawBitmap(bitmem[loop][83], 8, 0, bitmapPaint);
                                            } else {
                                                drawbitmap[loop].drawBitmap(bitmem[loop][82], 8, 0, bitmapPaint);
                                            }
                                            if (animeframedelay[loop] > 15) {
                                                animeframedelay[loop] = 0;
                                                animframe[loop] = 0;
                                                animefoodcount[loop]++;
                                            }
                                        }
                                    } else if (MenuType[loop] == 30) {
                                        // The counter is held at 0 in this state. The end-of-pass
                                        // increment makes it 1 when the next state first runs,
                                        // which is the value several states test before playing
                                        // their opening sound.
                                        animeframedelay[loop] = 0;

                                        // Versions 1 to 4 each run their own moving meter.
                                        // Versions 0 and 5, in the else branch, play a single
                                        // intro of bullets and two pets sliding right, then go to
                                        // MenuType 31.
                                        if (petthread.device_version[loop] != 0 && petthread.device_version[loop] != 5) {
                                            // The version 1 meter grows one pip per frame from 0
                                            // to 14 pips. It plays sound 8 when it reaches 14 and
                                            // wraps to 0 on the next frame, a 15-frame cycle that
                                            // repeats while the state lasts.
                                            if (petthread.device_version[loop] == 1) {
                                                drawbitmap[loop].drawBitmap(bitmem[loop][76], 0, 0, bitmapPaint);
                                                drawbitmap[loop].drawBitmap(bitmem[loop][51], 0, 9, bitmapPaint);

                                                for (int loop2 = 0; loop2 < train_total[loop]; loop2++) {
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][52], 3 + loop2 * 2, 12, bitmapPaint);
                                                }
                                                train_total[loop]++;
                                                if (train_total[loop] == 14) {
                                                    Main.soundPlayer.playSound(8);
                                                }
                                                if (train_total[loop] > 14)
                                                    train_total[loop] = 0;
                                            } else if (petthread.device_version[loop] == 2) {
                                                drawbitmap[loop].drawBitmap(bitmem[loop][77], 0, 0, bitmapPaint);
                                                drawbitmap[loop].drawBitmap(bitmem[loop][51], 0, 9, bitmapPaint);

                                                // Countdown digit 5 - showclockCount / 30: frames 0
                                                // to 29 show 5 and frames 150 to 179 show 0. At 180
                                                // the state moves to MenuType 32 without passing
                                                // through 31.
                                                drawbitmap[loop].drawBitmap(bitfont[5 - showclockCount[loop] / 30], 26, 0, bitmapPaint);

                                                for (int loop2 = 0; loop2 < train_total[loop]; loop2++) {
                                                    // Two counts share each pip position: (i / 2) * 2
                                                    // puts counts 0 and 1 at x 3, counts 2 and 3 at x 5,
                                                    // and so on. train_total is not changed in this
                                                    // branch.
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][52], 3 + (loop2 / 2) * 2, 12, bitmapPaint);
                                                }
                                                showclockCount[loop]++;
                                                if (showclockCount[loop] >= 180) {
                                                    animeframedelay[loop] = 0;
                                                    showclockCount[loop] = 0;
                                                    MenuType[loop] = 32;
                                                }
                                            } else if (petthread.device_version[loop] == 3) {
                                                // Version 3 shows train_total as a number from 0 to
                                                // 100 instead of a bar.
                                                drawbitmap[loop].drawBitmap(bitmem[loop][76], 0, 0, bitmapPaint);
                                                drawbitmap[loop].drawBitmap(bitmem[loop][21], 24, 8, bitmapPaint);

                                                String containnumber1 = Integer.toString(train_total[loop]);

                                                for (int loop2 = 0; loop2 < containnumber1.length(); loop2++) {
                                                    drawbitmap[loop].drawBitmap(bitfont[containnumber1.codePointAt(loop2) - 48], loop2 * 8 + 27 - containnumber1.length() * 8, 8, bitmapPaint);
                                                }

                                                // The cast binds before the multiply, so train_total
                                                // is the whole part of train_totalf times 10:
                                                // train_totalf 2.5 gives 20. The number steps by 10
                                                // every two frames, plays sound 8 when train_totalf
                                                // is 10.0, and wraps to 0 once it would pass 100.
                                                train_totalf[loop] = train_totalf[loop] + 0.5f;
                                                train_total[loop] = (int) train_totalf[loop] * 10;
                                                if (train_totalf[loop] == 10) {
                                                    Main.soundPlayer.playSound(8);
                                                }
                                                if (train_total[loop] > 100) {
                                                    train_total[loop] = 0;
                                                    train_totalf[loop] = 0;
                                                }
                                            } else if (petthread.device_version[loop] == 4) {
                                                // The version 4 meter is version 1's at half speed.
                                                // train_totalf grows by 0.5 per frame and its whole
                                                // part is the pip count, so 14 pips take 28 frames.
                                                // Sound 8 plays at exactly 14.0, and the meter
                                                // resets when 14.5 is reached.
                                                drawbitmap[loop].drawBitmap(bitmem[loop][76], 0, 0, bitmapPaint);
                                                drawbitmap[loop].drawBitmap(bitmem[loop][51], 0, 9, bitmapPaint);

                                                for (int loop2 = 0; loop2 < train_total[loop]; loop2++) {
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][52], 3 + loop2 * 2, 12, bitmapPaint);
                                                }
                                                train_totalf[loop] = train_totalf[loop] + 0.5f;
                                                train_total[loop] = (int) train_totalf[loop];
                                                if (train_totalf[loop] == 14) {
                                                    Main.soundPlayer.playSound(8);
                                                }
                                                if (train_totalf[loop] > 14) {
                                                    train_total[loop] = 0;
                                                    train_totalf[loop] = 0;
                                                }
                                            }
                                        } else {
                                            // Intro for versions 0 and 5. Everything is placed
                                            // relative to showclockCount, which grows by one per
                                            // frame, so the bullets and both pets slide right
                                            // together. Sound 7 plays on the first frame.
                                            if (showclockCount[loop] == 0) Main.soundPlayer.playSound(7);

                                            // Four copies of the pet's own bullet, picked from
                                            // column 0 of digi_profile_bullet by version and form,
                                            // fill a 16x16 block that starts at x 16.
                                            drawbitmap[loop].drawBitmap(bitbullet[loop][tablemap.digi_profile_bullet[petthread.device_version[loop]][0][petthread.form[loop]]], showclockCount[loop] + 16, 0, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitbullet[loop][tablemap.digi_profile_bullet[petthread.device_version[loop]][0][petthread.form[loop]]], showclockCount[loop] + 16, 8, bitmapPaint);

                                            drawbitmap[loop].drawBitmap(bitbullet[loop][tablemap.digi_profile_bullet[petthread.device_version[loop]][0][petthread.form[loop]]], showclockCount[loop] + 24, 0, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitbullet[loop][tablemap.digi_profile_bullet[petthread.device_version[loop]][0][petthread.form[loop]]], showclockCount[loop] + 24, 8, bitmapPaint);

                                            // Pet frame 82 follows 8 pixels behind the bullets,
                                            // and the mirrored frame 92 comes 32 pixels behind it,
                                            // off the left edge at first.
                                            drawbitmap[loop].drawBitmap(bitmem[loop][82], showclockCount[loop] - 8, 0, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitmem[loop][92], showclockCount[loop] - 40, 0, bitmapPaint);

                                            showclockCount[loop]++;
                                            // After 33 frames, once showclockCount passes 32, the
                                            // intro hands over to MenuType 31 with both counters
                                            // cleared.
                                            if (showclockCount[loop] > 32) {
                                                animeframedelay[loop] = 0;
                                                showclockCount[loop] = 0;
                                                MenuType[loop] = 31;
                                            }
                                        }
                                    } else if (MenuType[loop] == 31) {
                                        // Of versions 2 and 3 only version 3 draws here; in the
                                        // transitions in this method, version 2 goes from MenuType
                                        // 30 straight to 32.
                                        if (petthread.device_version[loop] != 0 && petthread.device_version[loop] != 5 && petthread.device_version[loop] != 1 && petthread.device_version[loop] != 4) {
                                            if (petthread.device_version[loop] == 3) {

                                                // Version 3 holds its last number on screen for 33
                                                // frames. A count of exactly 100 then adds one to
                                                // digi_train and takes 2 from digi_weight, which
                                                // does not go below 0.
                                                drawbitmap[loop].drawBitmap(bitmem[loop][76], 0, 0, bitmapPaint);
                                                drawbitmap[loop].drawBitmap(bitmem[loop][21], 24, 8, bitmapPaint);

                                                String containnumber1 = Integer.toString(train_total[loop]);
                                                for (int loop2 = 0; loop2 < containnumber1.length(); loop2++) {
                                                    drawbitmap[loop].drawBitmap(bitfont[containnumber1.codePointAt(loop2) - 48], loop2 * 8 + 27 - containnumber1.length() * 8, 8, bitmapPaint);
                                                }

                                                showclockCount[loop]++;
                                                if (showclockCount[loop] > 32) {
                                                    animeframedelay[loop] = 0;
                                                    showclockCount[loop] = 0;
                                                    if (train_total[loop] == 100) {
                                                        petthread.digi_train[loop]++;
                                                        petthread.digi_weight[loop] = petthread.digi_weight[loop] - 2;
                                                        if (petthread.digi_weight[loop] < 0)
                                                            petthread.digi_weight[loop] = 0;
                                                    }
                                                    MenuType[loop] = 32;
                                                }
                                            }
                                        } else if (petthread.device_version[loop] == 1 || petthread.device_version[loop] == 4) {
                                            // Versions 1 and 4 hold the bar, which no longer
                                            // changes, for 33 frames. A full bar of exactly 14
                                            // pips brings the same digi_train and digi_weight
                                            // changes.
                                            drawbitmap[loop].drawBitmap(bitmem[loop][76], 0, 0, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitmem[loop][51], 0, 9, bitmapPaint);

                                            for (int loop2 = 0; loop2 < train_total[loop]; loop2++) {
                                                drawbitmap[loop].drawBitmap(bitmem[loop][52], 3 + loop2 * 2, 12, bitmapPaint);
                                            }

                                            showclockCount[loop]++;
                                            if (showclockCount[loop] > 32) {
                                                animeframedelay[loop] = 0;
                                                showclockCount[loop] = 0;
                                                if (train_total[loop] == 14) {
                                                    petthread.digi_train[loop]++;
                                                    petthread.digi_weight[loop] = petthread.digi_weight[loop] - 2;
                                                    if (petthread.digi_weight[loop] < 0)
                                                        petthread.digi_weight[loop] = 0;
                                                }
                                                MenuType[loop] = 32;
                                            }
                                        } else {
                                            // Versions 0 and 5: the pet at x 24 faces its mirrored
                                            // partner at x -8, with sound 8 at counter value 1 and
                                            // the counter wrapping after 30. Nothing in this
                                            // method leaves this branch, so MenuType has to be
                                            // changed from outside the loop.
                                            drawbitmap[loop].drawBitmap(bitmem[loop][82], 24, 0, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitmem[loop][92], -8, 0, bitmapPaint);

                                            if (animeframedelay[loop] == 1)
                                                Main.soundPlayer.playSound(8);
                                            animeframedelay[loop]++;

                                            if (animeframedelay[loop] > 30) {
                                                animeframedelay[loop] = 0;
                                            }
                                        }
                                    } else if (MenuType[loop] == 32) {
                                        // Versions 1 to 4: the pet at x 24 and spr frame 58 at x
                                        // -8, with the bullet at x 16 for the first step and x 8
                                        // for the second. After two steps the state becomes 33.
                                        if (petthread.device_version[loop] != 0 && petthread.device_version[loop] != 5) {
                                            // Sound 9 marks the entry. Coming from 30 or 31 with
                                            // both counters reset, the counter reads 1 and
                                            // showclockCount 0 on the first frame here.
                                            if (animeframedelay[loop] == 1 && showclockCount[loop] == 0)
                                                Main.soundPlayer.playSound(9);

                                            drawbitmap[loop].drawBitmap(bitmem[loop][84], 24, 0, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitmem[loop][58], -8, 0, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitbullet[loop][tablemap.digi_profile_bullet[petthread.device_version[loop]][0][petthread.form[loop]]], 16 - showclockCount[loop] * 8, 0, bitmapPaint);

                                            // With this increment and the one at the end of the
                                            // pass, the counter moves 2 per frame, so each step
                                            // lasts about 8 frames.
                                            animeframedelay[loop]++;
                                            if (animeframedelay[loop] > 15) {
                                                animeframedelay[loop] = 0;
                                                showclockCount[loop]++;
                                                if (showclockCount[loop] > 1) {
                                                    showclockCount[loop] = 0;
                                                    MenuType[loop] = 33;
                                                }
                                            }
                                        } else {
                                            // Versions 0 and 5 draw a duel row. Tile 41 goes on
                                            // the top or lower row by train_shadow_top, and the
                                            // pet's bullet at x 16 goes on the row
                                            // train_player_top picks. After two steps the state
                                            // becomes 34.
                                            if (animeframedelay[loop] == 0) Main.soundPlayer.playSound(9);

                                            drawbitmap[loop].drawBitmap(bitmem[loop][84], 24, 0, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitmem[loop][94], -8, 0, bitmapPaint);
                                            if (train_shadow_top[loop])
                                                drawbitmap[loop].drawBitmap(bitmem[loop][41], 8, 0, bitmapPaint);
                                            else
                                                drawbitmap[loop].drawBitmap(bitmem[loop][41], 8, 8, bitmapPaint);

                                            if (train_player_top[loop])
                                                drawbitmap[loop].drawBitmap(bitbullet[loop][tablemap.digi_profile_bullet[petthread.device_version[loop]][0][petthread.form[loop]]], 16, 0, bitmapPaint);
                                            else
                                                drawbitmap[loop].drawBitmap(bitbullet[loop][tablemap.digi_profile_bullet[petthread.device_version[loop]][0][petthread.form[loop]]], 16, 8, bitmapPaint);

                                            animeframedelay[loop]++;
                                            if (animeframedelay[loop] > 15) {
                                                animeframedelay[loop] = 0;
                                                showclockCount[loop]++;
                                                if (showclockCount[loop] > 1) {
                                                    showclockCount[loop] = 0;
                                                    MenuType[loop] = 34;
                                                }
                                            }
                                        }
                                    } else if (MenuType[loop] == 33) {
                                        // Versions 1 to 4: full-screen frames 54 and 55 flip for
                                        // 13 flips, then battleStep advances and the results
                                        // screen, MenuType 36, follows. Sound 4 plays at the
                                        // start.
                                        if (petthread.device_version[loop] != 0 && petthread.device_version[loop] != 5) {
                                            if (showclockCount[loop] == 0 && animeframedelay[loop] == 1)
                                                Main.soundPlayer.playSound(4);

                                            if (!DigimoveFace[loop])
                                                drawbitmap[loop].drawBitmap(bitmem[loop][54], 0, 0, bitmapPaint);
                                            else
                                                drawbitmap[loop].drawBitmap(bitmem[loop][55], 0, 0, bitmapPaint);

                                            animeframedelay[loop]++;
                                            // The counter moves 2 per frame here, so this test
                                            // passes every second frame and the 13 flips take
                                            // about 26 frames.
                                            if (animeframedelay[loop] > 2) {

                                                if (DigimoveFace[loop])
                                                    DigimoveFace[loop] = false;
                                                else
                                                    DigimoveFace[loop] = true;

                                                showclockCount[loop]++;
                                                if (showclockCount[loop] > 12) {
                                                    battleStep[loop]++;
                                                    DigimoveFace[loop] = false;
                                                    showclockCount[loop] = 0;
                                                    MenuType[loop] = 36;
                                                }
                                                animeframedelay[loop] = 0;

                                            }
                                        } else {
                                            // Versions 0 and 5: the same duel row as MenuType 32,
                                            // but the bullet moves 8 pixels left per step. After
                                            // two steps the state becomes 35.
                                            if (animeframedelay[loop] == 0)
                                                Main.soundPlayer.playSound(9);

                                            drawbitmap[loop].drawBitmap(bitmem[loop][84], 24, 0, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitmem[loop][94], -8, 0, bitmapPaint);
                                            if (train_shadow_top[loop])
                                                drawbitmap[loop].drawBitmap(bitmem[loop][41], 8, 0, bitmapPaint);
                                            else
                                                drawbitmap[loop].drawBitmap(bitmem[loop][41], 8, 8, bitmapPaint);

                                            if (train_player_top[loop])
                                                drawbitmap[loop].drawBitmap(bitbullet[loop][tablemap.digi_profile_bullet[petthread.device_version[loop]][0][petthread.form[loop]]], 16 - showclockCount[loop] * 8, 0, bitmapPaint);
                                            else
                                                drawbitmap[loop].drawBitmap(bitbullet[loop][tablemap.digi_profile_bullet[petthread.device_version[loop]][0][petthread.form[loop]]], 16 - showclockCount[loop] * 8, 8, bitmapPaint);

                                            animeframedelay[loop]++;
                                            if (animeframedelay[loop] > 15) {
                                                animeframedelay[loop] = 0;
                                                showclockCount[loop]++;
                                                if (showclockCount[loop] > 1) {
                                                    showclockCount[loop] = 0;
                                                    MenuType[loop] = 35;
                                                }
                                            }
                                        }
                                    } else if (MenuType[loop] == 34) {
                                        // Failure animation: pet frames 82 and 87 alternate with
                                        // icons 35 and 36 every 17 frames. After nine switches,
                                        // versions 1 to 4 return to the idle pet with movement and
                                        // training counters cleared. Versions 0 and 5 go back to
                                        // training (30) while train_total is below 5, and to the
                                        // results (36) once it reaches 5.
                                        if (showclockCount[loop] == 0 && animeframedelay[loop] == 1)
                                            Main.soundPlayer.playSound(10);

                                        if (animframe[loop] == 0) {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][82], 8, 0, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitmem[loop][35], 24, 0, bitmapPaint);
                                        } else {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][87], 8, 0, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitmem[loop][36], 24, 0, bitmapPaint);
                                        }

                                        if (animeframedelay[loop] > 15) {
                                            animeframedelay[loop] = 0;
                                            animframe[loop]++;
                                            showclockCount[loop]++;
                                            if (showclockCount[loop] > 8) {
                                                animframe[loop] = 0;
                                                showclockCount[loop] = 0;

                                                if (petthread.device_version[loop] != 0 && petthread.device_version[loop] != 5) {
                                                    DigimoveFace[loop] = false;
                                                    Digimove[loop][0] = 8;
                                                    DigimoveDoOther[loop] = false;
                                                    DigimoveDoOtherCount[loop] = 0;
                                                    DigimoveDoOtherStep[loop] = 0;
                                                    showclockCount[loop] = 0;
                                                    animeframedelay[loop] = 0;
                                                    MenuType[loop] = 0;
                                                    train_total[loop] = 0;
                                                    train_totalf[loop] = 0;
                                                    train_win[loop] = 0;
                                                } else {
                                                    if (train_total[loop] < 5)
                                                        MenuType[loop] = 30;
                                                    else {
                                                        MenuType[loop] = 36;
                                                    }
                                                }
                                            }
                                            // animframe runs 0, 1, 0, ... by incrementing and
                                            // wrapping above 1.
                                            if (animframe[loop] > 1)
                                                animframe[loop] = 0;
                                        }
                                    } else if (MenuType[loop] == 35) {
                                        // Success animation with the same timing as 34: frame 80
                                        // alternates with frame 85 plus icon 37 at x 24. The exits
                                        // after nine switches match those of 34.
                                        if (showclockCount[loop] == 0 && animeframedelay[loop] == 1)
                                            Main.soundPlayer.playSound(5);

                                        if (animframe[loop] == 0) {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][80], 8, 0, bitmapPaint);
                                        } else {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][85], 8, 0, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitmem[loop][37], 24, 0, bitmapPaint);
                                        }

                                        if (animeframedelay[loop] > 15) {
                                            animeframedelay[loop] = 0;
                                            animframe[loop]++;
                                            showclockCount[loop]++;
                                            if (showclockCount[loop] > 8) {
                                                if (petthread.device_version[loop] == 0 || petthread.device_version[loop] == 5) {
                                                    animframe[loop] = 0;
                                                    showclockCount[loop] = 0;
                                                    if (train_total[loop] < 5)
                                                        MenuType[loop] = 30;
                                                    else {
                                                        MenuType[loop] = 36;
                                                    }
                                                } else {
                                                    DigimoveFace[loop] = false;
                                                    Digimove[loop][0] = 8;
                                                    DigimoveDoOther[loop] = false;
                                                    DigimoveDoOtherCount[loop] = 0;
                                                    DigimoveDoOtherStep[loop] = 0;
                                                    showclockCount[loop] = 0;
                                                    animeframedelay[loop] = 0;
                                                    MenuType[loop] = 0;
                                                    train_total[loop] = 0;
                                                    train_totalf[loop] = 0;
                                                    train_win[loop] = 0;
                                                }
                                            }
                                            if (animframe[loop] > 1)
                                                animframe[loop] = 0;
                                        }
                                    } else if (MenuType[loop] == 36) {
                                        // Results screen. doCheck is set only in the version 1 to
                                        // 4 branch, once its counter passes 30.
                                        boolean doCheck = false;

                                        // Versions 0 and 5 show a score: small digit train_win on
                                        // the left, strip 74 in the middle and small digit 5 -
                                        // train_win on the right, so 3 wins show 3 and 2.
                                        // train_win must stay between 0 and 5 for both lookups to
                                        // hit a small digit.
                                        if (petthread.device_version[loop] == 0 || petthread.device_version[loop] == 5) {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][16], -2, -9, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitmem[loop][41], 22, 0, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitfont[train_win[loop] + 10], 4, 10, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitmem[loop][74], 12, 8, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitfont[15 - train_win[loop]], 24, 10, bitmapPaint);
                                            // Two counts per frame here. The first time the
                                            // counter passes 15 it restarts and showclockCount
                                            // becomes 1; past 120, about 60 frames later, the
                                            // screen returns to the idle pet.
                                            animeframedelay[loop]++;
                                            if (showclockCount[loop] == 0 && animeframedelay[loop] > 15) {
                                                animeframedelay[loop] = 0;
                                                showclockCount[loop]++;
                                            }
                                            if (animeframedelay[loop] > 120) {
                                                showclockCount[loop] = 0;
                                                animeframedelay[loop] = 0;
                                                MenuType[loop] = 0;
                                                train_total[loop] = 0;
                                                train_totalf[loop] = 0;
                                                train_win[loop] = 0;
                                            }
                                        } else {
                                            // Versions 1 to 4: the pet at x 24 and the success
                                            // frame 59 or failure frame 58 at x -8. The thresholds
                                            // match the check below: exactly 14 for versions 1 and
                                            // 4, at least 28 for version 2, and exactly 100 for
                                            // version 3.
                                            drawbitmap[loop].drawBitmap(bitmem[loop][84], 24, 0, bitmapPaint);

                                            if (petthread.device_version[loop] == 1 || petthread.device_version[loop] == 4) {
                                                if (train_total[loop] != 14)
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][58], -8, 0, bitmapPaint);
                                                else
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][59], -8, 0, bitmapPaint);
                                            } else if (petthread.device_version[loop] == 2) {
                                                if (train_total[loop] < 28)
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][58], -8, 0, bitmapPaint);
                                                else
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][59], -8, 0, bitmapPaint);
                                            } else if (petthread.device_version[loop] == 3) {
                                                if (train_total[loop] != 100)
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][58], -8, 0, bitmapPaint);
                                                else
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][59], -8, 0, bitmapPaint);
                                            }
                                            // This branch does not add to the counter itself, so
                                            // the check fires after about 31 frames.
                                            if (animeframedelay[loop] > 30) {
                                                animeframedelay[loop] = 0;
                                                doCheck = true;
                                            }
                                        }

                                        //check fail success
                                        if (doCheck) {
                                            // A failed result goes to 34 and a successful one to
                                            // 35; any other version leaves MenuType at 36.
                                            if (petthread.device_version[loop] == 1 || petthread.device_version[loop] == 4) {
                                                if (train_total[loop] != 14) {
                                                    MenuType[loop] = 34;
                                                } else {
                                                    MenuType[loop] = 35;
                                                }
                                            } else if (petthread.device_version[loop] == 2) {
                                                if (train_total[loop] < 28) {
                                                    MenuType[loop] = 34;
                                                } else {
                                                    MenuType[loop] = 35;
                                                }
                                            } else if (petthread.device_version[loop] == 3) {
                                                if (train_total[loop] != 100) {
                                                    MenuType[loop] = 34;
                                                } else {
                                                    MenuType[loop] = 35;
                                                }
                                            }
                                        }
                                    } else if (MenuType[loop] == 40) { //battle
                                        // The battle picture from dp slot 53 stays up until
                                        // MenuType is changed outside this loop.
                                        drawbitmap[loop].drawBitmap(bitmem[loop][53], 0, 0, bitmapPaint);
                                    } else if (MenuType[loop] == 41) { //battle

                                        // Battle lead-in: frames 82 and 84 swap about every 16
                                        // frames, since the counter moves 2 per frame. After six
                                        // swaps the state becomes 42 with battleStep reset to 0.
                                        if (animframe[loop] == 0) {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][82], 8, 0, bitmapPaint);
                                        } else {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][84], 8, 0, bitmapPaint);
                                        }

                                        animeframedelay[loop]++;

                                        if (animeframedelay[loop] > 30) {
                                            animeframedelay[loop] = 0;
                                            showclockCount[loop]++;
                                            if (animframe[loop] == 0)
                                                animframe[loop] = 1;
                                            else
                                                animframe[loop] = 0;

                                            if (showclockCount[loop] > 5) {
                                                showclockCount[loop] = 0;
                                                MenuType[loop] = 42;
                                                battleStep[loop] = 0;

                                            }
                                        }

                                    } else if (MenuType[loop] == 42) {
                                        // Strip 75 at x 10 for about 31 frames, then the fight
                                        // state 43.
                                        drawbitmap[loop].drawBitmap(bitmem[loop][75], 10, 0, bitmapPaint);
                                        animeframedelay[loop]++;
                                        if (animeframedelay[loop] > 60) {
                                            animeframedelay[loop] = 0;
                                            MenuType[loop] = 43;
                                        }
                                    } else if (MenuType[loop] == 43) { //fight

                                        // Fight exchange, timed by a counter that moves 2 per
                                        // frame and reads even values after the increment here, so
                                        // the tests for 30, 100 and 160 do match. Pet frame 84 is
                                        // shown while the pet's own shot flies, and 82 otherwise.
                                        if (!DigimoveFace[loop]) {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][82], 16, 0, bitmapPaint);
                                        } else {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][84], 16, 0, bitmapPaint);
                                        }

                                        animeframedelay[loop]++;
                                        if (animeframedelay[loop] == 30) Main.soundPlayer.playSound(3);

                                        // Outgoing shot, counter 32 to 88: the bullet starts at x
                                        // 8 and moves one pixel left every two frames. Column 0 of
                                        // digi_profile_bullet is used when battleCompatible is
                                        // set, column 1 otherwise. From battleStep 2 on, a winning
                                        // pet fires a second shot on the lower row.
                                        if (animeframedelay[loop] > 30 && animeframedelay[loop] < 90) {
                                            if (battleCompatible[loop])
                                                drawbitmap[loop].drawBitmap(bitbullet[loop][tablemap.digi_profile_bullet[petthread.device_version[loop]][0][petthread.form[loop]]], 8 - showclockCount[loop] / 2, 0, bitmapPaint);
                                            else
                                                drawbitmap[loop].drawBitmap(bitbullet[loop][tablemap.digi_profile_bullet[petthread.device_version[loop]][1][petthread.form[loop]]], 8 - showclockCount[loop] / 2, 0, bitmapPaint);

                                            if (battleStep[loop] > 1) {
                                                if (battleWinning[loop] == true) {
                                                    if (battleCompatible[loop])
                                                        drawbitmap[loop].drawBitmap(bitbullet[loop][tablemap.digi_profile_bullet[petthread.device_version[loop]][0][petthread.form[loop]]], 8 - showclockCount[loop] / 2, 8, bitmapPaint);
                                                    else
                                                        drawbitmap[loop].drawBitmap(bitbullet[loop][tablemap.digi_profile_bullet[petthread.device_version[loop]][1][petthread.form[loop]]], 8 - showclockCount[loop] / 2, 8, bitmapPaint);
                                                }
                                            }

                                            showclockCount[loop]++;
                                            DigimoveFace[loop] = true;

                                        } else if (animeframedelay[loop] > 101 && animeframedelay[loop] < 160) {

                                            // Incoming shot, counter 102 to 158: frame
                                            // battleBullet plus 20, the transformed twin, starts
                                            // at x -8 and moves right. From battleStep 2 on, a
                                            // losing pet also takes a second shot on the lower
                                            // row.
                                            drawbitmap[loop].drawBitmap(bitbullet[loop][battleBullet[loop] + 20], showclockCount[loop] / 2 - 8, 0, bitmapPaint);

                                            if (battleStep[loop] > 1) {
                                                if (battleWinning[loop] != true) {
                                                    drawbitmap[loop].drawBitmap(bitbullet[loop][battleBullet[loop] + 20], showclockCount[loop] / 2 - 8, 8, bitmapPaint);
                                                }
                                            }

                                            showclockCount[loop]++;
                                            DigimoveFace[loop] = false;

                                        } else if (animeframedelay[loop] == 100) {
                                            // At 100 the shot position restarts from 0 for the
                                            // incoming shot.
                                            showclockCount[loop] = 0;
                                            DigimoveFace[loop] = false;

                                        } else if (animeframedelay[loop] == 160) {
                                            // At 160 the exchange ends. A winning pet at
                                            // battleStep 2 or more goes to the win sequence 45;
                                            // every other case goes to the hit animation 44.
                                            animeframedelay[loop] = 0;
                                            showclockCount[loop] = 0;
                                            DigimoveFace[loop] = false;

                                            if (battleStep[loop] > 1) {
                                                if (battleWinning[loop] == true) {
                                                    MenuType[loop] = 45;
                                                } else {
                                                    MenuType[loop] = 44;
                                                }
                                            } else {
                                                MenuType[loop] = 44;
                                            }
                                        } else {
                                            // Counter values up to 30 and from 90 to 98 are pauses
                                            // with no shot drawn.
                                            showclockCount[loop] = 0;
                                            DigimoveFace[loop] = false;
                                        }
                                    } else if (MenuType[loop] == 44) {
                                        // Hit animation that flips like version 1 to 4's MenuType
                                        // 33. After 13 flips battleStep grows, and the battle goes
                                        // back to 43 for another exchange until battleStep passes
                                        // 2, when the loss sequence 47 starts.
                                        if (showclockCount[loop] == 0 && animeframedelay[loop] == 1)
                                            Main.soundPlayer.playSound(4);

                                        if (!DigimoveFace[loop])
                                            drawbitmap[loop].drawBitmap(bitmem[loop][54], 0, 0, bitmapPaint);
                                        else
                                            drawbitmap[loop].drawBitmap(bitmem[loop][55], 0, 0, bitmapPaint);

                                        animeframedelay[loop]++;
                                        if (animeframedelay[loop] > 2) {

                                            if (DigimoveFace[loop])
                                                DigimoveFace[loop] = false;
                                            else
                                                DigimoveFace[loop] = true;

                                            showclockCount[loop]++;
                                            if (showclockCount[loop] > 12) {
                                                battleStep[loop]++;
                                                DigimoveFace[loop] = false;
                                                showclockCount[loop] = 0;
                                                if (battleStep[loop] > 2) {
                                                    MenuType[loop] = 47;
                                                } else {
                                                    MenuType[loop] = 43;
                                                }

                                            }
                                            animeframedelay[loop] = 0;
                                        }
                                    } else if (MenuType[loop] == 45) { //win
                                        // Win pose: the transformed pet frame 92 at x 16 for about
                                        // 30 frames, then the celebration 46 with the battle
                                        // counters cleared.
                                        drawbitmap[loop].drawBitmap(bitmem[loop][92], 16, 0, bitmapPaint);
                                        animeframedelay[loop]++;
                                        if (animeframedelay[loop] > 60) {
                                            animeframedelay[loop] = 0;
                                            MenuType[loop] = 46;
                                            battleStep[loop] = 0;
                                            DigimoveFace[loop] = false;
                                            showclockCount[loop] = 0;
                                            animeframedelay[loop] = 0;
                                        }
                                    } else if (MenuType[loop] == 46) {

                                        // Celebration: frame 80 for the first 30 counts, then
                                        // frame 85, with icon 37 in all four corners while
                                        // DigimoveFace is set. Counts 30, 90 and 150 show the
                                        // icons and play sound 5; counts 60 and 120 hide them.
                                        if (animeframedelay[loop] < 30) {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][80], 8, 0, bitmapPaint);
                                        } else {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][85], 8, 0, bitmapPaint);
                                            if (DigimoveFace[loop]) {
                                                drawbitmap[loop].drawBitmap(bitmem[loop][37], 0, 0, bitmapPaint);
                                                drawbitmap[loop].drawBitmap(bitmem[loop][37], 24, 0, bitmapPaint);
                                                drawbitmap[loop].drawBitmap(bitmem[loop][37], 0, 8, bitmapPaint);
                                                drawbitmap[loop].drawBitmap(bitmem[loop][37], 24, 8, bitmapPaint);
                                            }
                                        }

                                        animeframedelay[loop]++;

                                        if (animeframedelay[loop] == 30 || animeframedelay[loop] == 90 || animeframedelay[loop] == 150) {
                                            Main.soundPlayer.playSound(5);
                                                DigimoveFace[loop] = true;

                                        }else if (animeframedelay[loop] == 60 || animeframedelay[loop] == 120) {
                                                DigimoveFace[loop] = false;
                                        }else if (animeframedelay[loop] > 180) {
                                            // Past 180 the pet returns to idle at its starting
                                            // position and battleLock is released.
                                            DigimoveFace[loop] = false;
                                            animeframedelay[loop] = 0;
                                            animframe[loop] = 0;
                                            battleStep[loop] = 0;
                                            showclockCount[loop] = 0;
                                            MenuType[loop] = 0;
                                            Digimove[loop][0] = 8;
                                            Digimove[loop][1] = 0;
                                            DigimoveDoOther[loop] = false;
                                            DigimoveDoOtherCount[loop] = 0;
                                            DigimoveDoOtherStep[loop] = 0;
                                            DigimoveFace[loop] = false;
                                            battleLock[loop] = false;
                                        }
                                    } else if (MenuType[loop] == 47) {
                                        // Loss sequence: the counter reads odd values at this
                                        // test. Frames up to count 179 draw the loss pose with
                                        // icons 38 in the corners, and from 181 on the snapshot
                                        // taken at count 180 slides out.
                                        if (animeframedelay[loop] < 180) {

                                            if (animeframedelay[loop] < 30) {
                                                drawbitmap[loop].drawBitmap(bitmem[loop][80], 8, 0, bitmapPaint);
                                            } else {
                                                drawbitmap[loop].drawBitmap(bitmem[loop][86], 8, 0, bitmapPaint);
                                                if (DigimoveFace[loop]) {
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][38], 0, 0, bitmapPaint);
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][38], 24, 0, bitmapPaint);
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][38], 0, 8, bitmapPaint);
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][38], 24, 8, bitmapPaint);
                                                }
                                            }
                                        } else {
                                            //slide the saved screen out
                                            drawbitmap[loop].drawBitmap(tempBitmap[loop], 0 - showclockCount[loop], 0, bitmapPaint);

                                            // Tile 24 in both rows follows the sliding snapshot 32
                                            // pixels behind it, wiping the screen in from the
                                            // right.
                                            drawbitmap[loop].drawBitmap(bitmem[loop][24], 32 - showclockCount[loop], 0, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitmem[loop][24], 32 - showclockCount[loop], 8, bitmapPaint);
                                            showclockCount[loop]++;
                                        }
                                        // Together with the end-of-pass increment this moves the
                                        // counter 2 per frame, so the even values 30, 60, 90, 120,
                                        // 150 and 180 tested below are all reached.
                                        animeframedelay[loop]++;
                                        if (animeframedelay[loop] == 30) Main.soundPlayer.playSound(6);

                                        if (animeframedelay[loop] == 30 || animeframedelay[loop] == 90 || animeframedelay[loop] == 150) {
                                                DigimoveFace[loop] = true;
                                        } else if (animeframedelay[loop] == 60 || animeframedelay[loop] == 120) {
                                                DigimoveFace[loop] = false;
                                        } else if (animeframedelay[loop] == 180) {
                                            // Snapshot of the finished loss pose, taken before the
                                            // slide starts on the next frame.
                                            tempBitmap[loop] = Bitmap.createBitmap(digiscreen[loop], 0, 0, digiscreen[loop].getWidth(), digiscreen[loop].getHeight(), null, false);
                                        } else if (animeframedelay[loop] > 181) {
                                            // After 33 slide frames the snapshot is dropped and
                                            // the pet is reset to idle with battleLock released.
                                            if (showclockCount[loop] > 32) {
                                                tempBitmap[loop] = null;

                                                DigimoveFace[loop] = false;
                                                animeframedelay[loop] = 0;
                                                battleStep[loop] = 0;
                                                animframe[loop] = 0;
                                                showclockCount[loop] = 0;
                                                MenuType[loop] = 0;
                                                Digimove[loop][0] = 8;
                                                Digimove[loop][1] = 0;
                                                DigimoveDoOther[loop] = false;
                                                DigimoveDoOtherCount[loop] = 0;
                                                DigimoveDoOtherStep[loop] = 0;
                                                DigimoveFace[loop] = false;
                                                battleLock[loop] = false;
                                            }
                                        }
                                    } else if (MenuType[loop] == 50) {  //cleaning poop
                                        // Poop cleaning: the snapshot taken when cleaning started
                                        // moves left one pixel per frame, and tile 24 in both rows
                                        // follows 32 pixels behind. It sweeps across in 33 frames
                                        // and then the state returns to idle; the counter stays 0
                                        // meanwhile.
                                        animeframedelay[loop] = 0;

                                        drawbitmap[loop].drawBitmap(tempBitmap[loop], 0 - cleaningpoopCount[loop], 0, bitmapPaint);

                                        drawbitmap[loop].drawBitmap(bitmem[loop][24], 32 - cleaningpoopCount[loop], 0, bitmapPaint);
                                        drawbitmap[loop].drawBitmap(bitmem[loop][24], 32 - cleaningpoopCount[loop], 8, bitmapPaint);
                                        cleaningpoopCount[loop]++;
                                        if (cleaningpoopCount[loop] > 32) {
                                            tempBitmap[loop] = null;
                                            // When cleaning was started through cleaningpoop
                                            // further down, digi_poop is already 0; it is cleared
                                            // again as the slide ends.
                                            petthread.digi_poop[loop] = 0;
                                            MenuType[loop] = 0;
                                            cleaningpoopCount[loop] = 0;
                                        }
                                    } else if (MenuType[loop] == 60) {
                                        // MenuType 60 is the same two-item page as MenuType 20,
                                        // labelled by strips 68 and 69.
                                        if (inMenuSub[loop] == 0)
                                            drawbitmap[loop].drawBitmap(bitmem[loop][22], 0, 2, bitmapPaint);
                                        else
                                            drawbitmap[loop].drawBitmap(bitmem[loop][22], 0, 10, bitmapPaint);

                                        drawbitmap[loop].drawBitmap(bitmem[loop][68], 4, 0, bitmapPaint);
                                        drawbitmap[loop].drawBitmap(bitmem[loop][69], 4, 8, bitmapPaint);
                                    } else if (MenuType[loop] == 90) {
                                        // Frames 89 and 99 alternate about every 16 frames. The
                                        // third switch returns the pet to idle with movement
                                        // restarted at x 8.
                                        if (!DigimoveFace[loop])
                                            drawbitmap[loop].drawBitmap(bitmem[loop][89], 8, 0, bitmapPaint);
                                        else
                                            drawbitmap[loop].drawBitmap(bitmem[loop][99], 8, 0, bitmapPaint);

                                        animeframedelay[loop]++;
                                        if (animeframedelay[loop] > 30) {
                                            animeframedelay[loop] = 0;
                                            showclockCount[loop]++;
                                            if (showclockCount[loop] > 2) {
                                                showclockCount[loop] = 0;
                                                DigimoveFace[loop] = true;
                                                MenuType[loop] = 0;
                                                animframe[loop] = 0;
                                                animeframedelay[loop] = 0;
                                                Digimove[loop][0] = 8;
                                                Digimove[loop][1] = 0;
                                                DigimoveDoOther[loop] = false;
                                                DigimoveDoOtherCount[loop] = 0;
                                                DigimoveDoOtherStep[loop] = 0;
                                                DigimoveFace[loop] = true;
                                            }

                                            if (!DigimoveFace[loop])
                                                DigimoveFace[loop] = true;
                                            else
                                                DigimoveFace[loop] = false;
                                        }
                                    }

                                } else {
                                    //draw poop
                                    if (petthread.pooping[loop] == false && MenuType[loop] != 100) {
                                        // Idle poop grid: up to eight poops in 8-pixel columns
                                        // from the left, each column filled lower row first.
                                        // poopPos ends as 8 times the number of columns begun; 3
                                        // poops fill column 0 and start column 1, so poopPos is
                                        // 16. Everything shifts left by showclockCount, so it
                                        // slides with the clock. The grid is skipped during the
                                        // poop-appearing state.
                                        if (petthread.digi_poop[loop] == 0) {
                                            poopPos[loop] = 0;
                                        }
                                        if (petthread.digi_poop[loop] > 0) {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][poopAnimFrame[loop] + 39], 0 - showclockCount[loop], 8, bitmapPaint);
                                            poopPos[loop] = 8;
                                        }
                                        if (petthread.digi_poop[loop] > 1) {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][poopAnimFrame[loop] + 39], 0 - showclockCount[loop], 0, bitmapPaint);
                                        }
                                        if (petthread.digi_poop[loop] > 2) {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][poopAnimFrame[loop] + 39], 8 - showclockCount[loop], 8, bitmapPaint);
                                            poopPos[loop] = 16;
                                        }
                                        if (petthread.digi_poop[loop] > 3) {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][poopAnimFrame[loop] + 39], 8 - showclockCount[loop], 0, bitmapPaint);
                                        }
                                        if (petthread.digi_poop[loop] > 4) {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][poopAnimFrame[loop] + 39], 16 - showclockCount[loop], 8, bitmapPaint);
                                            poopPos[loop] = 24;
                                        }
                                        if (petthread.digi_poop[loop] > 5) {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][poopAnimFrame[loop] + 39], 16 - showclockCount[loop], 0, bitmapPaint);
                                        }
                                        if (petthread.digi_poop[loop] > 6) {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][poopAnimFrame[loop] + 39], 24 - showclockCount[loop], 8, bitmapPaint);
                                            poopPos[loop] = 32;
                                        }
                                        if (petthread.digi_poop[loop] > 7) {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][poopAnimFrame[loop] + 39], 24 - showclockCount[loop], 0, bitmapPaint);
                                        }
                                    }

                                    // Form 0 shows frames 80 and 81 alternating every 17 frames at
                                    // x 8; during an evolution the frame is not advanced.
                                    if (petthread.form[loop] == 0) { //egg
                                        if (animframe[loop] == 0) {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][80], 8 - showclockCount[loop], 0, bitmapPaint);
                                            if (animeframedelay[loop] > 15 && !petthread.evolving[loop]) {
                                                animeframedelay[loop] = 0;
                                                animframe[loop] = 1;
                                            }
                                        } else if (animframe[loop] == 1) {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][81], 8 - showclockCount[loop], 0, bitmapPaint);
                                            if (animeframedelay[loop] > 15 && !petthread.evolving[loop]) {
                                                animeframedelay[loop] = 0;
                                                animframe[loop] = 0;
                                            }
                                        }
                                    } else {
                                        // Sleeping pet: frame 88 shifted right past the poops,
                                        // with icon 33 or 34 at poopPos + 24 when the lights are
                                        // off. With the lights on, the background-tinted copies
                                        // 100 and 101 go at x 16 instead, since the screen is then
                                        // filled with the foreground color.
                                        if (petthread.digi_sleeping[loop] && !petthread.evolving[loop]) {
                                            drawbitmap[loop].drawBitmap(bitmem[loop][88], poopPos[loop] + 8 - showclockCount[loop], 0, bitmapPaint);

                                            if (animframe[loop] == 0) {
                                                if (petthread.lights[loop] == false) {
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][33], poopPos[loop] + 24 - showclockCount[loop], 0, bitmapPaint);
                                                }else{
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][100] , 16 - showclockCount[loop], 0, bitmapPaint);
                                                }

                                                if (animeframedelay[loop] > 30 && !petthread.evolving[loop]) {
                                                    animeframedelay[loop] = 0;
                                                    animframe[loop] = 1;
                                                }
                                            } else if (animframe[loop] == 1) {
                                                if (petthread.lights[loop] == false) {
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][34], poopPos[loop] + 24 - showclockCount[loop], 0, bitmapPaint);
                                                }else{
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][101] , 16 - showclockCount[loop], 0, bitmapPaint);
                                                }
                                                if (animeframedelay[loop] > 30 && !petthread.evolving[loop]) {
                                                    animeframedelay[loop] = 0;
                                                    animframe[loop] = 0;
                                                }
                                            }
                                        } else if (petthread.digi_sick[loop] == 0) { //normal
                                            if (!DigimoveDoOther[loop]) {
                                                if (!DigimoveFace[loop]) {
                                                    // Frame 81 is used when Digimove x is below 4 or
                                                    // above 12, and frame 80 from 4 to 12; DigimoveFace
                                                    // selects the transformed set 90 and 91 instead.
                                                    if (Digimove[loop][0] < 4 || Digimove[loop][0] > 12) {
                                                        drawbitmap[loop].drawBitmap(bitmem[loop][81], Digimove[loop][0] + poopPos[loop] - showclockCount[loop], Digimove[loop][1], bitmapPaint);
                                                    } else
                                                        drawbitmap[loop].drawBitmap(bitmem[loop][80], Digimove[loop][0] + poopPos[loop] - showclockCount[loop], Digimove[loop][1], bitmapPaint);
                                                } else {
                                                    if (Digimove[loop][0] < 4 || Digimove[loop][0] > 12) {
                                                        drawbitmap[loop].drawBitmap(bitmem[loop][91], Digimove[loop][0] + poopPos[loop] - showclockCount[loop], Digimove[loop][1], bitmapPaint);
                                                    } else
                                                        drawbitmap[loop].drawBitmap(bitmem[loop][90], Digimove[loop][0] + poopPos[loop] - showclockCount[loop], Digimove[loop][1], bitmapPaint);
                                                }

                                                // The counter is reset here except during an
                                                // evolution or while MenuType is 80.
                                                if (animeframedelay[loop] > 15 && !petthread.evolving[loop] && MenuType[loop] != 80) {
                                                    animeframedelay[loop] = 0;
                                                    animframe[loop] = 0;
                                                }
                                            }
                                            // With DigimoveDoOther set, frames 82 and 84 alternate
                                            // every 17 frames, or 92 and 94 when DigimoveFace is
                                            // set.
                                            if (DigimoveDoOther[loop]) {

                                                if (animframe[loop] == 0) {
                                                    if (!DigimoveFace[loop]) {
                                                        if (!DigimoveDoOther[loop]) {
                                                            drawbitmap[loop].drawBitmap(bitmem[loop][80], Digimove[loop][0] + poopPos[loop] - showclockCount[loop], Digimove[loop][1], bitmapPaint);
                                                        } else
                                                            drawbitmap[loop].drawBitmap(bitmem[loop][82], Digimove[loop][0] + poopPos[loop] - showclockCount[loop], Digimove[loop][1], bitmapPaint);
                                                    } else {
                                                        if (!DigimoveDoOther[loop]) {
                                                            drawbitmap[loop].drawBitmap(bitmem[loop][90], Digimove[loop][0] + poopPos[loop] - showclockCount[loop], Digimove[loop][1], bitmapPaint);
                                                        } else
                                                            drawbitmap[loop].drawBitmap(bitmem[loop][92], Digimove[loop][0] + poopPos[loop] - showclockCount[loop], Digimove[loop][1], bitmapPaint);
                                                    }

                                                    if (animeframedelay[loop] > 15 && !petthread.evolving[loop] && MenuType[loop] != 80) {
                                                        animeframedelay[loop] = 0;
                                                        animframe[loop] = 1;
                                                    }
                                                } else if (animframe[loop] == 1) {
                                                    if (!DigimoveFace[loop]) {
                                                        if (!DigimoveDoOther[loop]) {
                                                            drawbitmap[loop].drawBitmap(bitmem[loop][81], Digimove[loop][0] + poopPos[loop] - showclockCount[loop], Digimove[loop][1], bitmapPaint);
                                                        } else
                                                            drawbitmap[loop].drawBitmap(bitmem[loop][84], Digimove[loop][0] + poopPos[loop] - showclockCount[loop], Digimove[loop][1], bitmapPaint);
                                                    } else {
                                                        if (!DigimoveDoOther[loop]) {
                                                            drawbitmap[loop].drawBitmap(bitmem[loop][91], Digimove[loop][0] + poopPos[loop] - showclockCount[loop], Digimove[loop][1], bitmapPaint);
                                                        } else
                                                            drawbitmap[loop].drawBitmap(bitmem[loop][94], Digimove[loop][0] + poopPos[loop] - showclockCount[loop], Digimove[loop][1], bitmapPaint);
                                                    }
                                                    if (animeframedelay[loop] > 15 && !petthread.evolving[loop] && MenuType[loop] != 80) {
                                                        animeframedelay[loop] = 0;
                                                        animframe[loop] = 0;
                                                    }
                                                }
                                            }

                                        } else {  //sick symbol
                                            // Sick pet: frame 86 beside icon 38 or 42, alternating
                                            // every 31 frames.
                                            drawbitmap[loop].drawBitmap(bitmem[loop][86], poopPos[loop] + 8 - showclockCount[loop], 0, bitmapPaint);
                                            if (animframe[loop] == 0) {
                                                drawbitmap[loop].drawBitmap(bitmem[loop][38], poopPos[loop] + 24 - showclockCount[loop], 0, bitmapPaint);
                                            } else {
                                                drawbitmap[loop].drawBitmap(bitmem[loop][42], poopPos[loop] + 24 - showclockCount[loop], 0, bitmapPaint);
                                            }
                                            if (animeframedelay[loop] > 30 && !petthread.evolving[loop] && MenuType[loop] != 80) {
                                                animeframedelay[loop] = 0;
                                                animframe[loop]++;
                                                if (animframe[loop] > 1)
                                                    animframe[loop] = 0;
                                            }
                                        }
                                    }
                                }

                                // Poop appearing, started by the pooping check further down, with
                                // the counter at 2 per frame. Below 60 the pet shows frame 86;
                                // from 61 to 119 it shows frame 85 with a poop tile at (24, 8).
                                // Past 120, about 60 frames in, the pet returns to idle.
                                if (MenuType[loop] == 100) {
                                    animeframedelay[loop]++;
                                    if (animeframedelay[loop] < 60) {
                                        drawbitmap[loop].drawBitmap(bitmem[loop][86], 8, 0, bitmapPaint);
                                    } else if (animeframedelay[loop] > 60 && animeframedelay[loop] < 120) {
                                        drawbitmap[loop].drawBitmap(bitmem[loop][85], 8, 0, bitmapPaint);
                                        drawbitmap[loop].drawBitmap(bitmem[loop][39], 24, 8, bitmapPaint);
                                    } else if (animeframedelay[loop] > 120) {
                                        MenuType[loop] = 0;
                                        animeframedelay[loop] = 0;
                                    }
                                }

                                // Clock overlay. showclock goes 1 (request), 2 (slide in), 3
                                // (shown), 4 (request to leave) and 5 (slide out). MenuType stays
                                // 80 throughout and returns to 0 when the slide-out ends.
                                if (MenuType[loop] == 80) {
                                    // While the clock slides in or is shown, its face is drawn at
                                    // offset 32 - showclockCount: x 32 at the start of the slide
                                    // and 0 once showclockCount is 32.
                                    if (showclock[loop] == 2 || showclock[loop] == 3 || showclock[loop] == 4) {

                                        calendar = Calendar.getInstance();
                                        // Calendar.HOUR runs from 0 to 11, and 0 is drawn as 12,
                                        // with digits 1 and 2 at x 2 and 7.
                                        if (calendar.get(Calendar.HOUR) != 0) {
                                            String containnumber1 = Integer.toString(calendar.get(Calendar.HOUR));

                                            for (int loop2 = 0; loop2 < containnumber1.length(); loop2++) {
                                                // The hour is right-aligned to end at x 11: hour 9
                                                // goes at x 7, and hour 11 at 3 and 7.
                                                drawbitmap[loop].drawBitmap(bitfont[containnumber1.codePointAt(loop2) - 48], loop2 * 4 + 11 - containnumber1.length() * 4 + (32 - showclockCount[loop]), 0, bitmapPaint);
                                            }
                                        } else {
                                            drawbitmap[loop].drawBitmap(bitfont[1], (32 - showclockCount[loop]) + 2, 0, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitfont[2], (32 - showclockCount[loop]) + 7, 0, bitmapPaint);
                                        }
                                        // Tile 73 between the hour and the minutes sits one pixel
                                        // higher, at y -1.
                                        drawbitmap[loop].drawBitmap(bitmem[loop][73], (32 - showclockCount[loop]) + 11, -1, bitmapPaint);

                                        // Minutes always take two large digits, with a leading 0
                                        // below 10: minute 5 draws 0 at x 14 and 5 at x 19.
                                        if (Integer.toString(calendar.get(Calendar.MINUTE)).length() > 1) {
                                            drawbitmap[loop].drawBitmap(bitfont[Integer.toString(calendar.get(Calendar.MINUTE)).codePointAt(0) - 48], (32 - showclockCount[loop]) + 14, 0, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitfont[Integer.toString(calendar.get(Calendar.MINUTE)).codePointAt(1) - 48], (32 - showclockCount[loop]) + 19, 0, bitmapPaint);
                                        } else {
                                            drawbitmap[loop].drawBitmap(bitfont[0], (32 - showclockCount[loop]) + 14, 0, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitfont[Integer.toString(calendar.get(Calendar.MINUTE)).codePointAt(0) - 48], (32 - showclockCount[loop]) + 19, 0, bitmapPaint);
                                        }

                                        // Seconds use the small digits (index plus 10) at y 2 and
                                        // x 25 and 29, with the same leading zero.
                                        if (Integer.toString(calendar.get(Calendar.SECOND)).length() > 1) {
                                            drawbitmap[loop].drawBitmap(bitfont[Integer.toString(calendar.get(Calendar.SECOND)).codePointAt(0) + 10 - 48], (32 - showclockCount[loop]) + 25, 2, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitfont[Integer.toString(calendar.get(Calendar.SECOND)).codePointAt(1) + 10 - 48], (32 - showclockCount[loop]) + 29, 2, bitmapPaint);
                                        } else {
                                            drawbitmap[loop].drawBitmap(bitfont[10], (32 - showclockCount[loop]) + 25, 2, bitmapPaint);
                                            drawbitmap[loop].drawBitmap(bitfont[Integer.toString(calendar.get(Calendar.SECOND)).codePointAt(0) + 10 - 48], (32 - showclockCount[loop]) + 29, 2, bitmapPaint);
                                        }

                                        // AM_PM 0 picks strip 70 and 1 picks strip 71, on the
                                        // lower row at x 3.
                                        switch (calendar.get(Calendar.AM_PM)) { //AM_PM
                                            case 0:
                                                drawbitmap[loop].drawBitmap(bitmem[loop][70], (32 - showclockCount[loop]) + 3, 8, bitmapPaint);
                                                break;
                                            case 1:
                                                drawbitmap[loop].drawBitmap(bitmem[loop][71], (32 - showclockCount[loop]) + 3, 8, bitmapPaint);
                                                break;
                                        }

                                        // Slide in: the snapshot of the old screen moves left with
                                        // the clock, one pixel per frame. Once showclockCount
                                        // passes 32 it is clamped to 32, the state becomes 3 and
                                        // the snapshot is dropped.
                                        if (showclock[loop] == 2) {
                                            animeframedelay[loop] = 0;
                                            drawbitmap[loop].drawBitmap(tempBitmap[loop], 0 - showclockCount[loop], 0, bitmapPaint);
                                            showclockCount[loop]++;
                                            if (showclockCount[loop] > 32) {
                                                showclockCount[loop] = 32;
                                                showclock[loop] = 3;
                                                tempBitmap[loop] = null;
                                            }
                                        }

                                        if (showclock[loop] == 3 || showclock[loop] == 4) {

                                            // Five-cell seconds bar at y 10, driven by the last
                                            // digit of the second. Tiles 22 fill from the left for
                                            // 1 to 5, then tiles 23 take over from the left for 6
                                            // to 9, and 0 shows all 23. Second 37 (digit 7) shows
                                            // two 23 cells, then three 22 cells.
                                            switch (calendar.get(Calendar.SECOND) % 10) {
                                                case 0:
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][23], 17, 10, bitmapPaint);
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][23], 20, 10, bitmapPaint);
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][23], 23, 10, bitmapPaint);
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][23], 26, 10, bitmapPaint);
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][23], 29, 10, bitmapPaint);
                                                    break;
                                                case 1:
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][22], 17, 10, bitmapPaint);
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][23], 20, 10, bitmapPaint);
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][23], 23, 10, bitmapPaint);
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][23], 26, 10, bitmapPaint);
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][23], 29, 10, bitmapPaint);
                                                    break;
                                                case 2:
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][22], 17, 10, bitmapPaint);
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][22], 20, 10, bitmapPaint);
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][23], 23, 10, bitmapPaint);
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][23], 26, 10, bitmapPaint);
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][23], 29, 10, bitmapPaint);
                                                    break;
                                                case 3:
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][22], 17, 10, bitmapPaint);
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][22], 20, 10, bitmapPaint);
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][22], 23, 10, bitmapPaint);
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][23], 26, 10, bitmapPaint);
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][23], 29, 10, bitmapPaint);
                                                    break;
                                                case 4:
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][22], 17, 10, bitmapPaint);
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][22], 20, 10, bitmapPaint);
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][22], 23, 10, bitmapPaint);
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][22], 26, 10, bitmapPaint);
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][23], 29, 10, bitmapPaint);
                                                    break;
                                                case 5:
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][22], 17, 10, bitmapPaint);
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][22], 20, 10, bitmapPaint);
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][22], 23, 10, bitmapPaint);
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][22], 26, 10, bitmapPaint);
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][22], 29, 10, bitmapPaint);
                                                    break;
                                                case 6:
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][23], 17, 10, bitmapPaint);
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][22], 20, 10, bitmapPaint);
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][22], 23, 10, bitmapPaint);
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][22], 26, 10, bitmapPaint);
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][22], 29, 10, bitmapPaint);
                                                    break;
                                                case 7:
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][23], 17, 10, bitmapPaint);
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][23], 20, 10, bitmapPaint);
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][22], 23, 10, bitmapPaint);
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][22], 26, 10, bitmapPaint);
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][22], 29, 10, bitmapPaint);
                                                    break;
                                                case 8:
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][23], 17, 10, bitmapPaint);
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][23], 20, 10, bitmapPaint);
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][23], 23, 10, bitmapPaint);
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][22], 26, 10, bitmapPaint);
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][22], 29, 10, bitmapPaint);
                                                    break;
                                                case 9:
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][23], 17, 10, bitmapPaint);
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][23], 20, 10, bitmapPaint);
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][23], 23, 10, bitmapPaint);
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][23], 26, 10, bitmapPaint);
                                                    drawbitmap[loop].drawBitmap(bitmem[loop][22], 29, 10, bitmapPaint);
                                                    break;
                                            }

                                            // The counter is kept between 0 and 5 while the clock
                                            // is up.
                                            if (animeframedelay[loop] > 5) {
                                                animeframedelay[loop] = 0;
                                            }
                                        }
                                    } else if (showclock[loop] == 5) {
                                        // Slide out: showclockCount counts down from 32, so the
                                        // clock snapshot moves from x 0 to 32. Meanwhile the idle
                                        // pet, drawn at its own x minus showclockCount, slides
                                        // back in from the left. Below 0 the clock closes and
                                        // MenuType returns to 0.
                                        drawbitmap[loop].drawBitmap(tempBitmap[loop], 32 - showclockCount[loop], 0, bitmapPaint);
                                        showclockCount[loop]--;
                                        if (showclockCount[loop] < 0) {
                                            animeframedelay[loop] = 0;
                                            showclockCount[loop] = 0;
                                            tempBitmap[loop] = null;
                                            MenuType[loop] = 0;
                                        }
                                    }
                                }

                                // Opening the clock snapshots the screen as drawn so far this
                                // frame, and the slide-in starts on the next frame.
                                if (showclock[loop] == 1) { //start sliding the clock in
                                    showclockCount[loop] = 0;
                                    tempBitmap[loop] = Bitmap.createBitmap(digiscreen[loop], 0, 0, digiscreen[loop].getWidth(), digiscreen[loop].getHeight(), null, false);
                                    showclock[loop] = 2;
                                    MenuType[loop] = 80;
                                }

                                // Closing snapshots the clock face as it stands and starts the
                                // countdown from 32.
                                if (showclock[loop] == 4) { //start sliding the clock out
                                    showclockCount[loop] = 32;
                                    tempBitmap[loop] = Bitmap.createBitmap(digiscreen[loop], 0, 0, digiscreen[loop].getWidth(), digiscreen[loop].getHeight(), null, false);
                                    showclock[loop] = 5;
                                    MenuType[loop] = 80;
                                }

                                // Starting a clean snapshots the screen with its poops, clears
                                // digi_poop at once and hands over to MenuType 50 from the next
                                // frame.
                                if (cleaningpoop[loop]) {
                                    cleaningpoopCount[loop] = 0;
                                    tempBitmap[loop] = Bitmap.createBitmap(digiscreen[loop], 0, 0, digiscreen[loop].getWidth(), digiscreen[loop].getHeight(), null, false);
                                    petthread.digi_poop[loop] = 0;
                                    MenuType[loop] = 50;
                                    cleaningpoop[loop] = false;
                                }

                                // A pooping request starts the poop animation only from the idle
                                // state. In any other state it is dropped, since the flag is
                                // cleared either way.
                                if (petthread.pooping[loop] && MenuType[loop] == 0) {
                                    petthread.pooping[loop] = false;
                                    MenuType[loop] = 100;
                                    animeframedelay[loop] = 0;
                                } else {
                                    petthread.pooping[loop] = false;
                                }

                                // Evolution takes over only from idle or the clock. It cancels the
                                // clock, turns the lights off, clears keys A, B and C and the
                                // menus, then runs one of two sequences each frame until evolving
                                // is cleared.
                                if (petthread.evolving[loop] && (MenuType[loop] == 0 || MenuType[loop] == 80)) {
                                    showclock[loop] = 0;
                                    showclockCount[loop] = 0;
                                    if (petthread.lights[loop]) {
                                        petthread.lights[loop] = false;
                                    }
                                    Main.keyC = false;
                                    Main.keyB = false;
                                    Main.keyA = false;

                                    MenuType[loop] = 0;
                                    inMenu[loop] = false;
                                    inMenuSelect[loop] = 0;
                                    // Forms other than 1 get a wipe. The counter is held to 0..2,
                                    // so the wipe moves one row every third frame, and rows above
                                    // screenwash are painted over with the opaque background after
                                    // the pet has been drawn.
                                    if (petthread.form[loop] != 1) {
                                        if (animeframedelay[loop] > 2)
                                            animeframedelay[loop] = 0;
                                        for (int loop2 = 0; loop2 < screenwash[loop]; loop2++) {
                                            for (int loop3 = 0; loop3 < digiscreen[loop].getWidth(); loop3++)
                                                digiscreen[loop].setPixel(loop3, loop2, 0xff000000 | scrBackgroundColor);
                                        }

                                        if (animeframedelay[loop] == 0) {
                                            if (!screenwashing[loop]) {
                                                screenwash[loop]++;
                                                // When the wipe passes the 16-row height it is
                                                // clamped to 16, the second phase starts and the new
                                                // sprite loads behind the full wipe. The wipe then
                                                // shrinks one row every third frame, and at 0 the
                                                // evolution ends, about 100 frames in all.
                                                if (screenwash[loop] > digiscreen[loop].getHeight()) {
                                                    screenwash[loop] = digiscreen[loop].getHeight();
                                                    screenwashing[loop] = true;
                                                    setNewSprite(loop);
                                                }
                                            } else {
                                                // Each shrinking step puts the pet back at x 8 with
                                                // its animation state cleared, so the new sprite
                                                // shows from its starting position.
                                                screenwash[loop]--;

                                                Digimove[loop][0] = 8;
                                                Digimove[loop][1] = 0;
                                                animframe[loop] = 0;
                                                animeframedelay[loop] = 0;
                                                DigimoveDoOther[loop] = false;
                                                DigimoveDoOtherCount[loop] = 0;
                                                DigimoveDoOtherStep[loop] = 0;
                                                DigimoveFace[loop] = false;

                                                if (screenwash[loop] <= 0) {
                                                    screenwash[loop] = 0;
                                                    screenwashing[loop] = false;
                                                    petthread.evolving[loop] = false;
                                                }

                                            }
                                        }
                                    } else {
                                        // Form 1 shake: evoPos moves one pixel per frame between
                                        // -2 and 2, and each bounce adds to screenwash. After 20
                                        // bounces, roughly 80 frames, slot 80 is made to refer to
                                        // the same bitmap as slot 82 and the second phase starts.
                                        // Digimove x follows 8 + evoPos, and the counter is held
                                        // at 0.
                                        if (!screenwashing[loop]) {
                                            if (screenwash[loop] < 20) {
                                                if (!evoBool[loop])
                                                    evoPos[loop]++;
                                                if (evoBool[loop])
                                                    evoPos[loop]--;

                                                if (evoPos[loop] >= 2) {
                                                    evoPos[loop] = 2;
                                                    evoBool[loop] = true;
                                                    screenwash[loop]++;
                                                }
                                                if (evoPos[loop] <= -2) {
                                                    evoPos[loop] = -2;
                                                    evoBool[loop] = false;
                                                    screenwash[loop]++;
                                                }
                                            } else {
                                                evoPos[loop] = 0;
                                                bitmem[loop][80] = bitmem[loop][82];
                                                screenwashing[loop] = true;
                                            }

                                            Digimove[loop][0] = 8 + evoPos[loop];
                                            animeframedelay[loop] = 0;
                                        } else {
                                            // Second phase: on its first frame screenwash is still
                                            // above 0, which restarts the animation counters.
                                            // About 60 frames later the new sprite loads and the
                                            // evolution ends.
                                            evoPos[loop] = 0;
                                            if (screenwash[loop] > 0) {
                                                animframe[loop] = 0;
                                                animeframedelay[loop] = 0;
                                                screenwash[loop] = 0;
                                            }
                                            if (animeframedelay[loop] > 60) {
                                                animeframedelay[loop] = 0;
                                                screenwash[loop] = 0;
                                                setNewSprite(loop);
                                                screenwashing[loop] = false;
                                                petthread.evolving[loop] = false;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // A screen whose petthread.firstrun is false but whose device_version is
                        // set shows the logo in slot 57 with all menu and movement state cleared.
                        // Sound 11 plays once, on the frame the growing counter equals 1.
                        if (!petthread.firstrun[loop]) {
                            if (petthread.device_version[loop] != -1) {
                                if (animeframedelay[loop] == 1) Main.soundPlayer.playSound(11);

                                petthread.lights[loop] = false;
                                MenuType[loop] = 0;
                                inMenu[loop] = false;
                                inMenuSelect[loop] = 0;
                                inMenuSub[loop] = 0;
                                animefoodcount[loop] = 0;
                                animframe[loop] = 0;
                                battleLock[loop] = false;
                                cleaningpoop[loop] = false;
                                cleaningpoopCount[loop] = 0;
                                cleaningpoopPos[loop] = 0;
                                Digimove[loop][0] = 8;
                                DigimoveDoOther[loop] = false;
                                DigimoveDoOtherCount[loop] = 0;
                                DigimoveDoOtherStep[loop] = 0;
                                DigimoveFace[loop] = false;
                                showclock[loop] = 0;
                                showclockCount[loop] = 0;
                                drawbitmap[loop].drawBitmap(bitmem[loop][57], 8, 0, bitmapPaint);
                            }
                        }
                    }

                    // A counter value of 0 is the beat for idle motion: the poop tile flips
                    // between its two frames, except during an evolution or the clock, and
                    // Main.DigiScreenMove runs for this screen.
                    if (animeframedelay[loop] == 0) {
                        if (!petthread.evolving[loop] && MenuType[loop] != 80) {
                            poopAnimFrame[loop]++;
                            if (poopAnimFrame[loop] > 1) poopAnimFrame[loop] = 0;
                        }

                        // this condition can never hold, so the pet is always moved here
                        if (MenuType[loop] == 80 && MenuType[loop] == 40 && MenuType[loop] == 41 && MenuType[loop] == 42 && MenuType[loop] == 43 && MenuType[loop] == 44 && MenuType[loop] == 45 && MenuType[loop] == 46 && MenuType[loop] == 47) {
                            if (petthread.digi_sick[loop] == 0) {
                                Main.DigiScreenMove(loop);
                            }
                        } else Main.DigiScreenMove(loop);
                    }
                    // The single increment each pass makes to this screen's counter; every state
                    // above reads it as its timer.
                    animeframedelay[loop]++;
                }

            }

            // Main.keyfunc runs once per frame, after all four screens have taken their step and
            // before they are put on the surface.
            Main.keyfunc();


            // canvas.scale pivots about the given point. For example, with scale 12 and pivot
            // (0.5, 0.6), the screen drawn at (1, 4) lands at about (6.5, 41.4). In quad mode, the
            // four screens are placed at x 1 and 34 with rows 17 units apart, at half scale.
            // The state is saved first, so the restore after the switch undoes the scale.
            canvas.save();
            // Scale and pivot per device type; all coordinates inside are in screen-pixel units.
            // One screen uses the full scale and four use about half. The outline set chosen
            // matches the y at which that layout draws its top row.
            switch (screenDeviceType) {
                case -1:
                    if (!screenModeQuad) {
                        // Type -1 single view: scale 10.2 about (0.5, 0.6) puts the screen's
                        // corner (1, 6) at about (5.6, 55.7) and makes it about 326 pixels wide.
                        canvas.scale(10.20f, 10.20f, 0.5f, 384f / 640f);
                        canvas.drawBitmap(digiscreen[screenSelect], 1, 6, screenPaint);
                    } else {
                        // Type -1 quad view at scale 5 about (0, 0.6): screen 1 at (34, 11) lands
                        // at (170, 52.6), and each screen is 160 by 80 pixels.
                        canvas.scale(5.0f, 5.0f, 0, 192f / 320f);
                        canvas.drawBitmap(digiscreen[0], 1, 11, screenPaint);
                        canvas.drawBitmap(digiscreen[1], 34, 11, screenPaint);
                        canvas.drawBitmap(digiscreen[2], 1, 28, screenPaint);
                        canvas.drawBitmap(digiscreen[3], 34, 28, screenPaint);

                        //select screen line
                        switch (screenSelect) {
                            case 0:
                                // Each outline row holds four segments as x0, y0, x1, y1: the top,
                                // bottom, left and right edges of the box from (x, y) to (x + 32,
                                // y + 16). Set 2 starts its rows at y 11 and 28, the same as this
                                // layout's screens.
                                canvas.drawLines(screenOutlines[2][0], border);
                                break;
                            case 1:
                                canvas.drawLines(screenOutlines[2][1], border);
                                break;
                            case 2:
                                canvas.drawLines(screenOutlines[2][2], border);
                                break;
                            case 3:
                                canvas.drawLines(screenOutlines[2][3], border);
                                break;
                        }
                    }
                    break;


                case 0:
                    if (!screenModeQuad) {
                        // Type 0 draws one screen at scale 12 or four at 6, with outline set 1,
                        // whose rows start at y 7 and 24.
                        canvas.scale(12.0f, 12.0f, 0.5f, 384f / 640f);
                        canvas.drawBitmap(digiscreen[screenSelect], 1, 4, screenPaint);
                    } else {
                        canvas.scale(12f / 2, 12f / 2, 0, 192f / 320f);
                        canvas.drawBitmap(digiscreen[0], 1, 7, screenPaint);
                        canvas.drawBitmap(digiscreen[1], 34, 7, screenPaint);
                        canvas.drawBitmap(digiscreen[2], 1, 24, screenPaint);
                        canvas.drawBitmap(digiscreen[3], 34, 24, screenPaint);

                        //select screen line
                        switch (screenSelect) {
                            case 0:
                                canvas.drawLines(screenOutlines[1][0], border);
                                break;
                            case 1:
                                canvas.drawLines(screenOutlines[1][1], border);
                                break;
                            case 2:
                                canvas.drawLines(screenOutlines[1][2], border);
                                break;
                            case 3:
                                canvas.drawLines(screenOutlines[1][3], border);
                                break;
                        }
                    }
                    break;

                case 3:
                    if (!screenModeQuad) {
                        // Type 3 single view: scale 32 about (0.5, 0.5) puts (1, 3) at (16.5,
                        // 80.5), making the screen 1024 by 512 pixels.
                        canvas.scale(32f, 32f, 128f / 256f, 256f / 512f);
                        canvas.drawBitmap(digiscreen[screenSelect], 1, 3, screenPaint);
                    } else {
                        // Type 3 quad view: scale 15 about (0, -1.5) maps the top row at y 5 to 96
                        // and the lower row at y 22 to 351, and screen 1 starts at x 510.
                        canvas.scale(30f / 2, 30f / 2, 0, -24f / 16f);
                        canvas.drawBitmap(digiscreen[0], 1, 5, screenPaint);
                        canvas.drawBitmap(digiscreen[1], 34, 5, screenPaint);
                        canvas.drawBitmap(digiscreen[2], 1, 22, screenPaint);
                        canvas.drawBitmap(digiscreen[3], 34, 22, screenPaint);

                        //select screen line
                        switch (screenSelect) {
                            case 0:
                                canvas.drawLines(screenOutlines[0][0], border);
                                break;
                            case 1:
                                canvas.drawLines(screenOutlines[0][1], border);
                                break;
                            case 2:
                                canvas.drawLines(screenOutlines[0][2], border);
                                break;
                            case 3:
                                canvas.drawLines(screenOutlines[0][3], border);
                                break;
                        }
                    }
                    break;

                case 4:
                case 14:
                    if (!screenModeQuad) {
                        // Types 4 and 14 use scale 16 or 8 and outline set 3, whose rows start at
                        // y 3 and 20.
                        canvas.scale(16f, 16f, 128f / 256f, 256f / 512f);
                        canvas.drawBitmap(digiscreen[screenSelect], 1, 3, screenPaint);
                    } else {
                        canvas.scale(16f / 2, 16f / 2, 0, -24f / 16f);
                        canvas.drawBitmap(digiscreen[0], 1, 3, screenPaint);
                        canvas.drawBitmap(digiscreen[1], 34, 3, screenPaint);
                        canvas.drawBitmap(digiscreen[2], 1, 20, screenPaint);
                        canvas.drawBitmap(digiscreen[3], 34, 20, screenPaint);

                        //select screen line
                        switch (screenSelect) {
                            case 0:
                                canvas.drawLines(screenOutlines[3][0], border);
                                break;
                            case 1:
                                canvas.drawLines(screenOutlines[3][1], border);
                                break;
                            case 2:
                                canvas.drawLines(screenOutlines[3][2], border);
                                break;
                            case 3:
                                canvas.drawLines(screenOutlines[3][3], border);
                                break;
                        }
                    }
                    break;

                case 5:
                    if (!screenModeQuad) {
                        // Type 5 uses scale 14 or 7 and outline set 4, with rows at y 4 and 21.
                        canvas.scale(14.0f, 14.0f, 140f / 280f, 300f / 600f);
                        canvas.drawBitmap(digiscreen[screenSelect], 1, 4, screenPaint);
                    } else {
                        canvas.scale(14f / 2, 14f / 2, 0, -24f / 16f);
                        canvas.drawBitmap(digiscreen[0], 1, 4, screenPaint);
                        canvas.drawBitmap(digiscreen[1], 34, 4, screenPaint);
                        canvas.drawBitmap(digiscreen[2], 1, 21, screenPaint);
                        canvas.drawBitmap(digiscreen[3], 34, 21, screenPaint);

                        //select screen line
                        switch (screenSelect) {
                            case 0:
                                canvas.drawLines(screenOutlines[4][0], border);
                                break;
                            case 1:
                                canvas.drawLines(screenOutlines[4][1], border);
                                break;
                            case 2:
                                canvas.drawLines(screenOutlines[4][2], border);
                                break;
                            case 3:
                                canvas.drawLines(screenOutlines[4][3], border);
                                break;
                        }
                    }
                    break;

                case 6:
                    if (!screenModeQuad) {
                        // Type 6 uses scale 20 or 10 and outline set 5, with rows at y 2 and 19.
                        canvas.scale(20.0f, 20.0f, 200f / 400f, 400f / 800f);
                        canvas.drawBitmap(digiscreen[screenSelect], 1, 2, screenPaint);
                    } else {
                        canvas.scale(20.0f / 2, 20.0f / 2, 0, -24f / 16f);
                        canvas.drawBitmap(digiscreen[0], 1, 2, screenPaint);
                        canvas.drawBitmap(digiscreen[1], 34, 2, screenPaint);
                        canvas.drawBitmap(digiscreen[2], 1, 19, screenPaint);
                        canvas.drawBitmap(digiscreen[3], 34, 19, screenPaint);

                        //select screen line
                        switch (screenSelect) {
                            case 0:
                                canvas.drawLines(screenOutlines[5][0], border);
                                break;
                            case 1:
                                canvas.drawLines(screenOutlines[5][1], border);
                                break;
                            case 2:
                                canvas.drawLines(screenOutlines[5][2], border);
                                break;
                            case 3:
                                canvas.drawLines(screenOutlines[5][3], border);
                                break;
                        }
                    }
                    break;

                case 10:
                case 11:
                case 12:
                    if (!screenModeQuad) {
                        // Types 10 to 12 use scale 11 or 5.5 and share outline set 1 with type 0,
                        // since their quad screens also start at y 7 and 24.
                        canvas.scale(11.0f, 11.0f, 110f / 220f, 384f / 640f);
                        canvas.drawBitmap(digiscreen[screenSelect], 1, 4, screenPaint);
                    } else {
                        canvas.scale(22f / 4, 22f / 4, 0, 192f / 320f);
                        canvas.drawBitmap(digiscreen[0], 1, 7, screenPaint);
                        canvas.drawBitmap(digiscreen[1], 34, 7, screenPaint);
                        canvas.drawBitmap(digiscreen[2], 1, 24, screenPaint);
                        canvas.drawBitmap(digiscreen[3], 34, 24, screenPaint);

                        //select screen line
                        switch (screenSelect) {
                            case 0:
                                canvas.drawLines(screenOutlines[1][0], border);
                                break;
                            case 1:
                                canvas.drawLines(screenOutlines[1][1], border);
                                break;
                            case 2:
                                canvas.drawLines(screenOutlines[1][2], border);
                                break;
                            case 3:
                                canvas.drawLines(screenOutlines[1][3], border);
                                break;
                        }
                    }
                    break;

                default:
                    if (!screenModeQuad) {
                        // The default single view pivots on x 0, so the screen starts at x 13 (1
                        // times 13), and (1, 3) lands at about y 31.8.
                        canvas.scale(13.0f, 13.0f, 0f, 384f / 640f);
                        canvas.drawBitmap(digiscreen[screenSelect], 1, 3, screenPaint);
                    } else {
                        // The default quad view at scale 6.5 shares outline set 0 with type 3,
                        // with rows at y 5 and 22.
                        canvas.scale(26f / 4, 26f / 4, 0, 192f / 320f);
                        canvas.drawBitmap(digiscreen[0], 1, 5, screenPaint);
                        canvas.drawBitmap(digiscreen[1], 34, 5, screenPaint);
                        canvas.drawBitmap(digiscreen[2], 1, 22, screenPaint);
                        canvas.drawBitmap(digiscreen[3], 34, 22, screenPaint);

                        //select screen line
                        switch (screenSelect) {
                            case 0:
                                canvas.drawLines(screenOutlines[0][0], border);
                                break;
                            case 1:
                                canvas.drawLines(screenOutlines[0][1], border);
                                break;
                            case 2:
                                canvas.drawLines(screenOutlines[0][2], border);
                                break;
                            case 3:
                                canvas.drawLines(screenOutlines[0][3], border);
                                break;
                        }
                    }
                    break;
            }

            // Undoes the scale, so the icons below are placed in plain surface pixels.
            canvas.restore();

            // Eight menu icons of the selected screen, four along the top and four along the
            // bottom. Icon n (1 to 7) is drawn with screenPaint when inMenuSelect equals n and
            // with the faint alpha paint otherwise. The eighth is bright only while digi_calling
            // is set for that screen.
            switch (screenDeviceType) {
                case -1:
                    // Android 14 and up puts the lower row at y 225; older versions put it at 235.
                    if (android_ver >= 14) { //android 4 and up
                        if (inMenuSelect[screenSelect] == 1)
                            canvas.drawBitmap(bitmem[screenSelect][0], 20, 15, screenPaint);
                        else
                            canvas.drawBitmap(bitmem[screenSelect][0], 20, 15, alpha);

                        if (inMenuSelect[screenSelect] == 2)
                            canvas.drawBitmap(bitmem[screenSelect][1], 112, 15, screenPaint);
                        else
                            canvas.drawBitmap(bitmem[screenSelect][1], 112, 15, alpha);

                        if (inMenuSelect[screenSelect] == 3)
                            canvas.drawBitmap(bitmem[screenSelect][2], 214, 15, screenPaint);
                        else
                            canvas.drawBitmap(bitmem[screenSelect][2], 214, 15, alpha);

                        if (inMenuSelect[screenSelect] == 4)
                            canvas.drawBitmap(bitmem[screenSelect][3], 296, 15, screenPaint);
                        else
                            canvas.drawBitmap(bitmem[screenSelect][3], 296, 15, alpha);

                        if (inMenuSelect[screenSelect] == 5)
                            canvas.drawBitmap(bitmem[screenSelect][4], 20, 225, screenPaint);
                        else
                            canvas.drawBitmap(bitmem[screenSelect][4], 20, 225, alpha);

                        if (inMenuSelect[screenSelect] == 6)
                            canvas.drawBitmap(bitmem[screenSelect][5], 112, 225, screenPaint);
                        else
                            canvas.drawBitmap(bitmem[screenSelect][5], 112, 225, alpha);

                        if (inMenuSelect[screenSelect] == 7)
                            canvas.drawBitmap(bitmem[screenSelect][6], 214, 225, screenPaint);
                        else
                            canvas.drawBitmap(bitmem[screenSelect][6], 214, 225, alpha);

                        if (petthread.digi_calling[screenSelect])
                            canvas.drawBitmap(bitmem[screenSelect][7], 296, 225, screenPaint);
                        else
                            canvas.drawBitmap(bitmem[screenSelect][7], 296, 225, alpha);
                    } else {
                        if (inMenuSelect[screenSelect] == 1) {
                            canvas.drawBitmap(bitmem[screenSelect][0], 20, 15, screenPaint);
                        } else {
                            canvas.drawBitmap(bitmem[screenSelect][0], 20, 15, alpha);
                        }

                        if (inMenuSelect[screenSelect] == 2) {
                            canvas.drawBitmap(bitmem[screenSelect][1], 112, 15, screenPaint);
                        } else {
                            canvas.drawBitmap(bitmem[screenSelect][1], 112, 15, alpha);
                        }

                        if (inMenuSelect[screenSelect] == 3) {
                            canvas.drawBitmap(bitmem[screenSelect][2], 214, 15, screenPaint);
                        } else {
                            canvas.drawBitmap(bitmem[screenSelect][2], 214, 15, alpha);
                        }

                        if (inMenuSelect[screenSelect] == 4) {
                            canvas.drawBitmap(bitmem[screenSelect][3], 296, 15, screenPaint);
                        } else {
                            canvas.drawBitmap(bitmem[screenSelect][3], 296, 15, alpha);
                        }

                        if (inMenuSelect[screenSelect] == 5) {
                            canvas.drawBitmap(bitmem[screenSelect][4], 20, 235, screenPaint);
                        } else {
                            canvas.drawBitmap(bitmem[screenSelect][4], 20, 235, alpha);
                        }

                        if (inMenuSelect[screenSelect] == 6) {
                            canvas.drawBitmap(bitmem[screenSelect][5], 112, 235, screenPaint);
                        } else {
                            canvas.drawBitmap(bitmem[screenSelect][5], 112, 235, alpha);
                        }

                        if (inMenuSelect[screenSelect] == 7) {
                            canvas.drawBitmap(bitmem[screenSelect][6], 214, 235, screenPaint);
                        } else {
                            canvas.drawBitmap(bitmem[screenSelect][6], 214, 235, alpha);
                        }

                        if (petthread.digi_calling[screenSelect]) {
                            canvas.drawBitmap(bitmem[screenSelect][7], 296, 235, screenPaint);
                        } else {
                            canvas.drawBitmap(bitmem[screenSelect][7], 296, 235, alpha);
                        }
                    }
                    break;

                // Type 0 spaces the icons 102 pixels apart from x 30, with rows at y 5 and 245.
                case 0:
                    if (inMenuSelect[screenSelect] == 1)
                        canvas.drawBitmap(bitmem[screenSelect][0], 30, 5, screenPaint);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][0], 30, 5, alpha);

                    if (inMenuSelect[screenSelect] == 2)
                        canvas.drawBitmap(bitmem[screenSelect][1], 132, 5, screenPaint);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][1], 132, 5, alpha);

                    if (inMenuSelect[screenSelect] == 3)
                        canvas.drawBitmap(bitmem[screenSelect][2], 234, 5, screenPaint);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][2], 234, 5, alpha);

                    if (inMenuSelect[screenSelect] == 4)
                        canvas.drawBitmap(bitmem[screenSelect][3], 336, 5, screenPaint);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][3], 336, 5, alpha);

                    if (inMenuSelect[screenSelect] == 5)
                        canvas.drawBitmap(bitmem[screenSelect][4], 30, 245, screenPaint);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][4], 30, 245, alpha);

                    if (inMenuSelect[screenSelect] == 6)
                        canvas.drawBitmap(bitmem[screenSelect][5], 132, 245, screenPaint);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][5], 132, 245, alpha);

                    if (inMenuSelect[screenSelect] == 7)
                        canvas.drawBitmap(bitmem[screenSelect][6], 234, 245, screenPaint);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][6], 234, 245, alpha);

                    if (petthread.digi_calling[screenSelect])
                        canvas.drawBitmap(bitmem[screenSelect][7], 336, 245, screenPaint);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][7], 336, 245, alpha);
                    break;

                case 3:
                    // Type 3 draws the icons under a 3x scale from the origin. A 24-pixel icon
                    // becomes 72 pixels wide, and the icon at (300, 205) appears at (900, 615);
                    // restore ends the scale.
                    canvas.save();
                    canvas.scale(3.0f, 3.0f, 0, 0);

                        if (inMenuSelect[screenSelect] == 1)
                            canvas.drawBitmap(bitmem[screenSelect][0], 30, 2, screenPaint);
                        else
                            canvas.drawBitmap(bitmem[screenSelect][0], 30, 2, alpha);

                        if (inMenuSelect[screenSelect] != 2)
                            canvas.drawBitmap(bitmem[screenSelect][1], 110, 2, alpha);
                        else
                            canvas.drawBitmap(bitmem[screenSelect][1], 110, 2, screenPaint);

                        if (inMenuSelect[screenSelect] != 3)
                            canvas.drawBitmap(bitmem[screenSelect][2], 200, 2, alpha);
                        else
                            canvas.drawBitmap(bitmem[screenSelect][2], 200, 2, screenPaint);

                        if (inMenuSelect[screenSelect] != 4)
                            canvas.drawBitmap(bitmem[screenSelect][3], 300, 2, alpha);
                        else
                            canvas.drawBitmap(bitmem[screenSelect][3], 300, 2, screenPaint);

                        if (inMenuSelect[screenSelect] != 5)
                            canvas.drawBitmap(bitmem[screenSelect][4], 30, 205, alpha);
                        else
                            canvas.drawBitmap(bitmem[screenSelect][4], 30, 205, screenPaint);

                        if (inMenuSelect[screenSelect] != 6)
                            canvas.drawBitmap(bitmem[screenSelect][5], 110, 205, alpha);
                        else
                            canvas.drawBitmap(bitmem[screenSelect][5], 110, 205, screenPaint);

                        if (inMenuSelect[screenSelect] != 7)
                            canvas.drawBitmap(bitmem[screenSelect][6], 200, 205, alpha);
                        else
                            canvas.drawBitmap(bitmem[screenSelect][6], 200, 205, screenPaint);

                        if (petthread.digi_calling[screenSelect])
                            canvas.drawBitmap(bitmem[screenSelect][7], 300, 205, screenPaint);
                        else
                            canvas.drawBitmap(bitmem[screenSelect][7], 300, 205, alpha);
                    canvas.restore();
                    break;

                case 4:
                case 14:
                    canvas.save();

                    // Types 4 and 14 space the icons 150 pixels apart from x 30, with rows at y 2
                    // and 310.
                    if (inMenuSelect[screenSelect] == 1)
                        canvas.drawBitmap(bitmem[screenSelect][0], 30, 2, screenPaint);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][0], 30, 2, alpha);

                    if (inMenuSelect[screenSelect] == 2)
                        canvas.drawBitmap(bitmem[screenSelect][1], 180, 2, screenPaint);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][1], 180, 2, alpha);

                    if (inMenuSelect[screenSelect] == 3)
                        canvas.drawBitmap(bitmem[screenSelect][2], 330, 2, screenPaint);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][2], 330, 2, alpha);

                    if (inMenuSelect[screenSelect] == 4)
                        canvas.drawBitmap(bitmem[screenSelect][3], 480, 2, screenPaint);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][3], 480, 2, alpha);

                    if (inMenuSelect[screenSelect] == 5)
                        canvas.drawBitmap(bitmem[screenSelect][4], 30, 310, screenPaint);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][4], 30, 310, alpha);

                    if (inMenuSelect[screenSelect] == 6)
                        canvas.drawBitmap(bitmem[screenSelect][5], 180, 310, screenPaint);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][5], 180, 310, alpha);

                    if (inMenuSelect[screenSelect] == 7)
                        canvas.drawBitmap(bitmem[screenSelect][6], 330, 310, screenPaint);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][6], 330, 310, alpha);

                    if (petthread.digi_calling[screenSelect])
                        canvas.drawBitmap(bitmem[screenSelect][7], 480, 310, screenPaint);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][7], 480, 310, alpha);

                    break;

                case 5:
                    // Type 5 starts the icons at x 40, 112 to 122 pixels apart, with rows at y 5
                    // and 275.
                    if (inMenuSelect[screenSelect] == 1)
                        canvas.drawBitmap(bitmem[screenSelect][0], 40, 5, screenPaint);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][0], 40, 5, alpha);

                    if (inMenuSelect[screenSelect] == 2)
                        canvas.drawBitmap(bitmem[screenSelect][1], 162, 5, screenPaint);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][1], 162, 5, alpha);

                    if (inMenuSelect[screenSelect] == 3)
                        canvas.drawBitmap(bitmem[screenSelect][2], 274, 5, screenPaint);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][2], 274, 5, alpha);

                    if (inMenuSelect[screenSelect] == 4)
                        canvas.drawBitmap(bitmem[screenSelect][3], 396, 5, screenPaint);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][3], 396, 5, alpha);

                    if (inMenuSelect[screenSelect] == 5)
                        canvas.drawBitmap(bitmem[screenSelect][4], 40, 275, screenPaint);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][4], 40, 275, alpha);

                    if (inMenuSelect[screenSelect] == 6)
                        canvas.drawBitmap(bitmem[screenSelect][5], 162, 275, screenPaint);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][5], 162, 275, alpha);

                    if (inMenuSelect[screenSelect] == 7)
                        canvas.drawBitmap(bitmem[screenSelect][6], 274, 275, screenPaint);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][6], 274, 275, alpha);

                    if (petthread.digi_calling[screenSelect])
                        canvas.drawBitmap(bitmem[screenSelect][7], 396, 275, screenPaint);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][7], 396, 275, alpha);
                    break;

                // Type 6 places the icons at x 80, 220, 420 and 560, with rows at y 5 and 370.
                case 6:
                    if (inMenuSelect[screenSelect] == 1)
                        canvas.drawBitmap(bitmem[screenSelect][0], 80, 5, screenPaint);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][0], 80, 5, alpha);

                    if (inMenuSelect[screenSelect] == 2)
                        canvas.drawBitmap(bitmem[screenSelect][1], 220, 5, screenPaint);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][1], 220, 5, alpha);

                    if (inMenuSelect[screenSelect] == 3)
                        canvas.drawBitmap(bitmem[screenSelect][2], 420, 5, screenPaint);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][2], 420, 5, alpha);

                    if (inMenuSelect[screenSelect] == 4)
                        canvas.drawBitmap(bitmem[screenSelect][3], 560, 5, screenPaint);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][3], 560, 5, alpha);

                    if (inMenuSelect[screenSelect] == 5)
                        canvas.drawBitmap(bitmem[screenSelect][4], 80, 370, screenPaint);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][4], 80, 370, alpha);

                    if (inMenuSelect[screenSelect] == 6)
                        canvas.drawBitmap(bitmem[screenSelect][5], 220, 370, screenPaint);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][5], 220, 370, alpha);

                    if (inMenuSelect[screenSelect] == 7)
                        canvas.drawBitmap(bitmem[screenSelect][6], 420, 370, screenPaint);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][6], 420, 370, alpha);

                    if (petthread.digi_calling[screenSelect])
                        canvas.drawBitmap(bitmem[screenSelect][7], 560, 370, screenPaint);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][7], 560, 370, alpha);
                    break;

                case 10:
                case 11:
                case 12:
                    // Types 10 to 12 space the icons 102 pixels apart from x 25, with rows at y 5
                    // and 220.
                    if (inMenuSelect[screenSelect] == 1)
                        canvas.drawBitmap(bitmem[screenSelect][0], 25, 5, screenPaint);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][0], 25, 5, alpha);

                    if (inMenuSelect[screenSelect] == 2)
                        canvas.drawBitmap(bitmem[screenSelect][1], 127, 5, screenPaint);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][1], 127, 5, alpha);

                    if (inMenuSelect[screenSelect] == 3)
                        canvas.drawBitmap(bitmem[screenSelect][2], 229, 5, screenPaint);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][2], 229, 5, alpha);

                    if (inMenuSelect[screenSelect] == 4)
                        canvas.drawBitmap(bitmem[screenSelect][3], 331, 5, screenPaint);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][3], 331, 5, alpha);

                    if (inMenuSelect[screenSelect] == 5)
                        canvas.drawBitmap(bitmem[screenSelect][4], 25, 220, screenPaint);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][4], 25, 220, alpha);

                    if (inMenuSelect[screenSelect] == 6)
                        canvas.drawBitmap(bitmem[screenSelect][5], 127, 220, screenPaint);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][5], 127, 220, alpha);

                    if (inMenuSelect[screenSelect] == 7)
                        canvas.drawBitmap(bitmem[screenSelect][6], 229, 220, screenPaint);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][6], 229, 220, alpha);

                    if (petthread.digi_calling[screenSelect])
                        canvas.drawBitmap(bitmem[screenSelect][7], 331, 220, screenPaint);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][7], 331, 220, alpha);
                    break;

                default:

                    // The default layout tests the other way round, drawing faint unless selected;
                    // the result is the same as in the other cases.
                    if (inMenuSelect[screenSelect] != 1)
                        canvas.drawBitmap(bitmem[screenSelect][0], 40, 5, alpha);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][0], 40, 5, screenPaint);

                    if (inMenuSelect[screenSelect] != 2)
                        canvas.drawBitmap(bitmem[screenSelect][1], 152, 5, alpha);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][1], 152, 5, screenPaint);


                    if (inMenuSelect[screenSelect] != 3)
                        canvas.drawBitmap(bitmem[screenSelect][2], 264, 5, alpha);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][2], 264, 5, screenPaint);


                    if (inMenuSelect[screenSelect] != 4)
                        canvas.drawBitmap(bitmem[screenSelect][3], 376, 5, alpha);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][3], 376, 5, screenPaint);


                    if (inMenuSelect[screenSelect] != 5)
                        canvas.drawBitmap(bitmem[screenSelect][4], 40, 245, alpha);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][4], 40, 245, screenPaint);


                    if (inMenuSelect[screenSelect] != 6)
                        canvas.drawBitmap(bitmem[screenSelect][5], 152, 245, alpha);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][5], 152, 245, screenPaint);


                    if (inMenuSelect[screenSelect] != 7)
                        canvas.drawBitmap(bitmem[screenSelect][6], 264, 245, alpha);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][6], 264, 245, screenPaint);


                    if (!petthread.digi_calling[screenSelect])
                        canvas.drawBitmap(bitmem[screenSelect][7], 376, 245, alpha);
                    else
                        canvas.drawBitmap(bitmem[screenSelect][7], 376, 245, screenPaint);


                    break;

            }

        } catch (NullPointerException e) {
        }

        // The end stamp is taken after the try block, so a frame cut short by a
        // NullPointerException is still timed.
        frameEnd = System.currentTimeMillis();

        frameTime = frameEnd-frameStart;
        // A frame measured at 0 ms counts as 1 ms, which keeps the division finite; 1000 / 1 is
        // then capped to 30.
        if(frameTime<1) frameTime=1;

        frameFps = 1000.0 / frameTime;
        if (frameFps > fpsrate) frameFps = fpsrate;
        // The capped rate is truncated to an int before it is added, so 28.57 from a 35 ms frame
        // adds 28.
        fpsSum = fpsSum + (int) frameFps;
        fpsCount++;

        // fpsAverage is the mean of the last 30 capped rates. fpsSum and fpsCount restart after each
        // average.
        if (fpsCount >= 30) {
            // Dividing by 30.0 keeps the fraction: a sum of 871 gives 29.03.
            fpsAverage = fpsSum / 30.0;
            fpsSum = 0;
            fpsCount = 0;
        }
        try {
             // Sleeps only the rest of a 33 ms slot: a 12 ms frame sleeps 21 ms, and frames of 33
             // ms or more do not sleep. An interrupt just ends the sleep early.
             if( frameTime < 33 ) Thread.sleep(33-frameTime);
        }catch (InterruptedException e) { }
    }

    /**
     * Size changes need no action, because every frame derives its layout from screenDeviceType,
     * not from the surface size.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Stops the drawing thread when the surface goes away: setRunning(false) first, then join
     * waits for the thread.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        boolean retry = true;

        dthread.setRunning(false);
        while (retry) {
            retry = false;
            try {
                dthread.join();
            } catch (InterruptedException ie) {
            }
        }
    }
	}
