/*
 * Runs the settings screen: it loads the current values from static fields on Main into checkboxes
 * and seek bars, and writes each user change straight back into those Main fields. Checkbox clicks
 * copy their checked state. Default buttons store fixed packed 0xRRGGBB colours. Chooser buttons
 * open a dialog whose three RGB sliders preview into a SurfaceView and store the packed colour
 * only on OK. Nothing is persisted while the screen is open. Only a Back press writes every value
 * through Main.settingedit, commits, asks drawscreen to reload and rebuild its graphics, and then
 * finishes the activity.
 */
package com.pellalia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;

public class config extends Activity {

	/**
	 * Components of the button colour being edited in the chooser dialog, each 0–255 as unpacked
	 * from Main.btnColorValue; they are static so that the dialog's slider listeners and its OK
	 * listener share one set of values.
	 */
	public static int _r;
	public static int _g;
	public static int _b;
	
	/**
	 * Components of the screen background colour being edited, unpacked from
	 * Main.scrBackgroundColor and shared the same way by the background chooser's listeners.
	 */
	public static int _bgr;
	public static int _bgg;
	public static int _bgb;
	
	/**
	 * Components of the screen foreground colour being edited, unpacked from
	 * Main.scrForegroundColor and shared by the foreground chooser's listeners.
	 */
	public static int _fgr;
	public static int _fgg;
	public static int _fgb;
	
	
	
	/**
	 * Widget references are reassigned from the layout in every onCreate, so they always point at
	 * the views of the most recently created instance of this screen.
	 */
	public static CheckBox chk_setHaptic;
	public static CheckBox chk_setAA;
	public static CheckBox chk_showButtonName;
	public static CheckBox chk_setHackButton;
	
	public static Button btn_colorChooser;
	public static Button btn_colorDefault;
	public static Button btn_bgcolorChooser;
	public static Button btn_bgcolorDefault;
	public static Button btn_fgcolorChooser;
	public static Button btn_fgcolorDefault;
	
	
	public static SeekBar sld_contrast;
	public static SeekBar sld_blur;
	
	/**
	 * Holds the running activity so that listeners can own the dialogs they create, since inside
	 * an anonymous listener `this` is the listener and not the activity.
	 */
	public static Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    
	    // The layout must be set before the findViewById calls below, or every lookup would return
	    // null.
	    setContentView(R.layout.configuration);
	    
	    this.context = this;
	    
	    chk_setHaptic = (CheckBox)this.findViewById(R.id.chk_enableHaptic);
	    chk_setAA = (CheckBox)this.findViewById(R.id.chk_enableAA);
	    chk_showButtonName = (CheckBox)this.findViewById(R.id.chk_showButtonName);
	    chk_setHackButton = (CheckBox)this.findViewById(R.id.chk_enableHackButton);
	    
	    btn_colorChooser = (Button)this.findViewById(R.id.btn_setButtonColor);
	    btn_colorDefault = (Button)this.findViewById(R.id.btn_defaultButtonColor);
	    btn_bgcolorChooser = (Button)this.findViewById(R.id.btn_setBackColor);
	    btn_bgcolorDefault = (Button)this.findViewById(R.id.btn_defaultBackColor);
	    btn_fgcolorChooser = (Button)this.findViewById(R.id.btn_setForeColor);
	    btn_fgcolorDefault = (Button)this.findViewById(R.id.btn_defaultForeColor);
	    
	    sld_contrast = (SeekBar)this.findViewById(R.id.sld_contrast);
	    sld_blur = (SeekBar)this.findViewById(R.id.sld_blur);
		
	    // Each widget is seeded from Main's current value, so the screen opens showing the
	    // settings already in effect.
	    chk_setHaptic.setChecked(Main.enableHaptic);
	    chk_setAA.setChecked(Main.enableAA);
	    chk_showButtonName.setChecked(Main.showButtonName);
	    chk_setHackButton.setChecked(Main.enableHackButton);
	    
	    sld_contrast.setProgress(Main.lcdContrastValue);
	    
	    //Error fixer :P
	    if(Main.lcdBlurValue > 200)
	    	Main.lcdBlurValue = 100;
	    
	    // A stored blur above 200 was replaced by 100 just above; the slider is set only after
	    // that reset, and setProgress itself clamps to the bar's maximum.
	    sld_blur.setProgress(Main.lcdBlurValue);
	    
	    // Each checkbox listener copies the new checked state into the matching Main flag at once;
	    // these flags reach storage only when Back is pressed.
	    chk_setHaptic.setOnClickListener(new CheckBox.OnClickListener(){
	    	@Override
			public void onClick(View v){	    		
	    		Main.enableHaptic = ((CheckBox)v).isChecked();
			}
	    	
	    });
	    
	    chk_setAA.setOnClickListener(new CheckBox.OnClickListener(){
	    	@Override
			public void onClick(View v){	    		
	    		Main.enableAA = ((CheckBox)v).isChecked();
			}
	    	
	    });
	    
	    chk_showButtonName.setOnClickListener(new CheckBox.OnClickListener(){
	    	@Override
			public void onClick(View v){	    		
	    		Main.showButtonName = ((CheckBox)v).isChecked();
			}
	    	
	    });
	    
	    chk_setHackButton.setOnClickListener(new CheckBox.OnClickListener(){
	    	@Override
			public void onClick(View v){	    		
	    		Main.enableHackButton = ((CheckBox)v).isChecked();
			}
	    	
	    });
	    
	    // The default buttons write packed 0xRRGGBB values with no alpha byte; for example,
	    // 0x7f7f7f gives R = G = B = 0x7f = 127.
	    btn_colorDefault.setOnClickListener(new Button.OnClickListener(){
	    	@Override
	    	public void onClick(View v){
	    		Main.btnColorValue = 0x7f7f7f;
	    	}
	    });
	    
	    btn_bgcolorDefault.setOnClickListener(new Button.OnClickListener(){
	    	@Override
	    	public void onClick(View v){
	    		Main.scrBackgroundColor = 0xe0e0e0;
	    	}
	    });
	    
	    btn_fgcolorDefault.setOnClickListener(new Button.OnClickListener(){
	    	@Override
	    	public void onClick(View v){
	    		// A foreground default of 0 sets all three components to zero.
	    		Main.scrForegroundColor = 0;
	    	}
	    });
	    
	    // Each click builds a new Dialog from the colorchooser layout, so the sliders and buttons
	    // found below belong to that dialog alone.
	    btn_colorChooser.setOnClickListener(new Button.OnClickListener(){
	    	@Override
	    	public void onClick(View v){
	    		
	    		final Dialog colorChooser = new Dialog(context);
	    		colorChooser.setTitle("Color Chooser");
	    		colorChooser.setContentView(R.layout.colorchooser);
	    			    		
	    		final SurfaceView sv_colorCanvas = (SurfaceView)colorChooser.findViewById(R.id.canvas_color);
	    		SeekBar sld_rcolor = (SeekBar)colorChooser.findViewById(R.id.sld_rcolor);
	    		SeekBar sld_gcolor = (SeekBar)colorChooser.findViewById(R.id.sld_gcolor);
			    SeekBar sld_bcolor = (SeekBar)colorChooser.findViewById(R.id.sld_bcolor);
			    
			    // Unpacks the stored colour by shifting and masking to 8 bits; for example,
			    // 0x7f7f7f >> 16 gives 0x7f, so _r = 127, and & 255 drops any higher bits.
			    _r = (Main.btnColorValue >> 16) & 255;
			    _g = (Main.btnColorValue >> 8) & 255;
			    _b = (Main.btnColorValue) & 255;
			    
			    // The sliders are seeded before their listeners are attached, so these setProgress
			    // calls cannot trigger a repaint or overwrite the components.
			    sld_rcolor.setProgress(_r);
			    sld_gcolor.setProgress(_g);
			    sld_bcolor.setProgress(_b);
			    
			    // setBackgroundColor takes ARGB, so 0xff << 24 adds an opaque alpha; R=127, G=0,
			    // B=255 becomes 0xff7f00ff, while without the alpha the preview would be fully
			    // transparent.
			    sv_colorCanvas.setBackgroundColor(0xff << 24 | _r << 16 | _g << 8 | _b);
			    
			    Button btn_color_OK = (Button)colorChooser.findViewById(R.id.btn_color_OK);
			    Button btn_color_Cancel = (Button)colorChooser.findViewById(R.id.btn_color_Cancel);
			    
			    // Each slider listener replaces only its own component and then repaints the
			    // preview from all three shared components; getProgress here equals the progress
			    // argument.
			    sld_rcolor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
	
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser){
						
						_r = seekBar.getProgress();
						sv_colorCanvas.setBackgroundColor(0xff << 24 | _r << 16 | _g << 8 | _b);
					}
	
					@Override
					public void onStartTrackingTouch(SeekBar seekBar){}
	
					@Override
					public void onStopTrackingTouch(SeekBar seekBar){}
	    				
	    		});
	    		
	    		sld_gcolor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
	    			
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser){
						
						_g = seekBar.getProgress();
						sv_colorCanvas.setBackgroundColor(0xff << 24 | _r << 16 | _g << 8 | _b);
					}
	
					@Override
					public void onStartTrackingTouch(SeekBar seekBar){}
	
					@Override
					public void onStopTrackingTouch(SeekBar seekBar){}
	    				
	    		});
	    		
	    		sld_bcolor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
	    			
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser){
						
						_b = seekBar.getProgress();
						sv_colorCanvas.setBackgroundColor(0xff << 24 | _r << 16 | _g << 8 | _b);
					}
	
					@Override
					public void onStartTrackingTouch(SeekBar seekBar){}
	
					@Override
					public void onStopTrackingTouch(SeekBar seekBar){}
	    				
	    		});
			    
			    // Cancel only dismisses the dialog, so Main.btnColorValue keeps its old value; the
			    // edited _r/_g/_b remain until the next opening reloads them from Main.
			    btn_color_Cancel.setOnClickListener(new Button.OnClickListener(){
			    	
					@Override
					public void onClick(View v){
						colorChooser.dismiss();
					}
	    		});
	    		
	    		btn_color_OK.setOnClickListener(new Button.OnClickListener(){
	    			
					@Override
					public void onClick(View v){
						// Packs without alpha, which matches the format that the default button
						// writes and that the unpacking above reads.
						Main.btnColorValue = _r << 16 | _g << 8 | _b;
						colorChooser.dismiss();
					}
				});
			    
			    colorChooser.show();
	    		
	    	}
	    });
	    
	    // Same flow as the button chooser, but it reads and writes Main.scrBackgroundColor through
	    // the _bg components.
	    btn_bgcolorChooser.setOnClickListener(new Button.OnClickListener(){
	    	@Override
	    	public void onClick(View v){
	    		
	    		final Dialog colorChooser = new Dialog(context);
	    		colorChooser.setTitle("Color Chooser");
	    		colorChooser.setContentView(R.layout.colorchooser);
	    			    		
	    		final SurfaceView sv_colorCanvas = (SurfaceView)colorChooser.findViewById(R.id.canvas_color);
	    		SeekBar sld_rcolor = (SeekBar)colorChooser.findViewById(R.id.sld_rcolor);
	    		SeekBar sld_gcolor = (SeekBar)colorChooser.findViewById(R.id.sld_gcolor);
			    SeekBar sld_bcolor = (SeekBar)colorChooser.findViewById(R.id.sld_bcolor);
			    
			    // Unpacks the background colour; for the default 0xe0e0e0, each component is 0xe0
			    // = 224.
			    _bgr = (Main.scrBackgroundColor >> 16) & 255;
			    _bgg = (Main.scrBackgroundColor >> 8) & 255;
			    _bgb = (Main.scrBackgroundColor) & 255;
			    
			    sld_rcolor.setProgress(_bgr);
			    sld_gcolor.setProgress(_bgg);
			    sld_bcolor.setProgress(_bgb);
			    
			    sv_colorCanvas.setBackgroundColor(0xff << 24 | _bgr << 16 | _bgg << 8 | _bgb);
			    
			    Button btn_color_OK = (Button)colorChooser.findViewById(R.id.btn_color_OK);
			    Button btn_color_Cancel = (Button)colorChooser.findViewById(R.id.btn_color_Cancel);
			    
			    sld_rcolor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
	
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser){
						
						_bgr = seekBar.getProgress();
						sv_colorCanvas.setBackgroundColor(0xff << 24 | _bgr << 16 | _bgg << 8 | _bgb);
					}
	
					@Override
					public void onStartTrackingTouch(SeekBar seekBar){}
	
					@Override
					public void onStopTrackingTouch(SeekBar seekBar){}
	    				
	    		});
	    		
	    		sld_gcolor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
	    			
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser){
						
						_bgg = seekBar.getProgress();
						sv_colorCanvas.setBackgroundColor(0xff << 24 | _bgr << 16 | _bgg << 8 | _bgb);
					}
	
					@Override
					public void onStartTrackingTouch(SeekBar seekBar){}
	
					@Override
					public void onStopTrackingTouch(SeekBar seekBar){}
	    				
	    		});
	    		
	    		sld_bcolor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
	    			
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser){
						
						_bgb = seekBar.getProgress();
						sv_colorCanvas.setBackgroundColor(0xff << 24 | _bgr << 16 | _bgg << 8 | _bgb);
					}
	
					@Override
					public void onStartTrackingTouch(SeekBar seekBar){}
	
					@Override
					public void onStopTrackingTouch(SeekBar seekBar){}
	    				
	    		});
			    
			    btn_color_Cancel.setOnClickListener(new Button.OnClickListener(){
			    	
					@Override
					public void onClick(View v){
						colorChooser.dismiss();
					}
	    		});
	    		
	    		btn_color_OK.setOnClickListener(new Button.OnClickListener(){
	    			
					@Override
					public void onClick(View v){
						// Stores the edited background as packed 0xRRGGBB; dismissing without OK
						// leaves the Main value unchanged.
						Main.scrBackgroundColor = _bgr << 16 | _bgg << 8 | _bgb;
						colorChooser.dismiss();
					}
				});
			    
			    colorChooser.show();
	    		
	    	}
	    });
	    
	    // Same flow again for Main.scrForegroundColor through the _fg components.
	    btn_fgcolorChooser.setOnClickListener(new Button.OnClickListener(){
	    	@Override
	    	public void onClick(View v){
	    		
	    		final Dialog colorChooser = new Dialog(context);
	    		colorChooser.setTitle("Color Chooser");
	    		colorChooser.setContentView(R.layout.colorchooser);
	    			    		
	    		final SurfaceView sv_colorCanvas = (SurfaceView)colorChooser.findViewById(R.id.canvas_color);
	    		SeekBar sld_rcolor = (SeekBar)colorChooser.findViewById(R.id.sld_rcolor);
	    		SeekBar sld_gcolor = (SeekBar)colorChooser.findViewById(R.id.sld_gcolor);
			    SeekBar sld_bcolor = (SeekBar)colorChooser.findViewById(R.id.sld_bcolor);
			    
			    // For the default foreground of 0, all three components unpack to 0, so every
			    // slider starts at zero.
			    _fgr = (Main.scrForegroundColor >> 16) & 255;
			    _fgg = (Main.scrForegroundColor >> 8) & 255;
			    _fgb = (Main.scrForegroundColor) & 255;
			    
			    sld_rcolor.setProgress(_fgr);
			    sld_gcolor.setProgress(_fgg);
			    sld_bcolor.setProgress(_fgb);
			    
			    sv_colorCanvas.setBackgroundColor(0xff << 24 | _fgr << 16 | _fgg << 8 | _fgb);
			    
			    Button btn_color_OK = (Button)colorChooser.findViewById(R.id.btn_color_OK);
			    Button btn_color_Cancel = (Button)colorChooser.findViewById(R.id.btn_color_Cancel);
			    
			    sld_rcolor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
	
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser){
						
						_fgr = seekBar.getProgress();
						sv_colorCanvas.setBackgroundColor(0xff << 24 | _fgr << 16 | _fgg << 8 | _fgb);
					}
	
					@Override
					public void onStartTrackingTouch(SeekBar seekBar){}
	
					@Override
					public void onStopTrackingTouch(SeekBar seekBar){}
	    				
	    		});
	    		
	    		sld_gcolor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
	    			
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser){
						
						_fgg = seekBar.getProgress();
						sv_colorCanvas.setBackgroundColor(0xff << 24 | _fgr << 16 | _fgg << 8 | _fgb);
					}
	
					@Override
					public void onStartTrackingTouch(SeekBar seekBar){}
	
					@Override
					public void onStopTrackingTouch(SeekBar seekBar){}
	    				
	    		});
	    		
	    		sld_bcolor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
	    			
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser){
						
						_fgb = seekBar.getProgress();
						sv_colorCanvas.setBackgroundColor(0xff << 24 | _fgr << 16 | _fgg << 8 | _fgb);
					}
	
					@Override
					public void onStartTrackingTouch(SeekBar seekBar){}
	
					@Override
					public void onStopTrackingTouch(SeekBar seekBar){}
	    				
	    		});
			    
			    btn_color_Cancel.setOnClickListener(new Button.OnClickListener(){
			    	
					@Override
					public void onClick(View v){
						colorChooser.dismiss();
					}
	    		});
	    		
	    		btn_color_OK.setOnClickListener(new Button.OnClickListener(){
	    			
					@Override
					public void onClick(View v){
						// Stores the edited foreground as packed 0xRRGGBB, with no alpha byte,
						// like the other two colours.
						Main.scrForegroundColor = _fgr << 16 | _fgg << 8 | _fgb;
						colorChooser.dismiss();
					}
				});
			    
			    colorChooser.show();
	    		
	    	}
	    });
	    
	    // Contrast is written to Main only when the drag ends, and intermediate positions are
	    // ignored; the value is then clamped to 0–255, so a progress of 300 would be stored as
	    // 255.
	    sld_contrast.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser){}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar){}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar){
				
				Main.lcdContrastValue = seekBar.getProgress();
				if(Main.lcdContrastValue < 0)
					Main.lcdContrastValue = 0;
				if(Main.lcdContrastValue > 255)
					Main.lcdContrastValue = 255;
			}
	    	
	    });
	    
	    // Blur follows the same release-only update, clamped to 0–100, so a progress of 150 would
	    // be stored as 100.
	    sld_blur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser){}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar){}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar){
				
				Main.lcdBlurValue = seekBar.getProgress();
				if(Main.lcdBlurValue < 0)
					Main.lcdBlurValue = 0;
				if(Main.lcdBlurValue > 100)
					Main.lcdBlurValue = 100;
			}
	    	
	    });
	}

	/**
	 * Only the first Back event (repeat count 0) saves and closes the screen; repeats and every
	 * other key fall through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0){
			
			// Each Main value is staged under its own key; those keys must match the ones used
			// wherever the settings are read back.
			Main.settingedit.putBoolean("enableHaptic",Main.enableHaptic);
			Main.settingedit.putBoolean("enableAA",Main.enableAA);
			Main.settingedit.putBoolean("showButtonName",Main.showButtonName);
			Main.settingedit.putBoolean("enableHackButton",Main.enableHackButton);
			Main.settingedit.putInt("lcdContrast", Main.lcdContrastValue);
			Main.settingedit.putInt("lcdBlur", Main.lcdBlurValue);
			Main.settingedit.putInt("buttonColor", Main.btnColorValue);
			Main.settingedit.putInt("scrBackgroundColor", Main.scrBackgroundColor);
			Main.settingedit.putInt("scrForegroundColor", Main.scrForegroundColor);
			// Committing before the drawscreen calls below ensures the stored settings are
			// complete before the drawing side reloads.
			Main.settingedit.commit();
			
			// drawscreen is refreshed from the values just saved, and initgraphic runs for indices
			// 0 through 3, followed by setFixButton.
			drawscreen.updateConfig();
			for(int i=0; i<4; i++)
				drawscreen.initgraphic(i);
			
			drawscreen.setFixButton();
			
			// Returning true consumes the Back event, so the default Back handling does not also
			// run after finish.
			finish();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
