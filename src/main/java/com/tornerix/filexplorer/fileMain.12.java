package com.tornerix.filexplorer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.wellenex.android.lib.support.v4.widget.GridViewCompat;
import java.io.File;
import java.math.BigDecimal;
import java.net.URI;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class fileMain extends Activity {
	
	private ThumbnailLoader loadImg;

	public Vector<RowData> data;

	public int THUMBNAIL_SIZE = 48;

	public class RowData {

		public String fName;
		public boolean fDir;
		public int ftype;
		public String fSize;
		public Long flSize = (long) 0;
		public String fDate;
		public String fDateTime;
		public String fPath;
		public Drawable icon;
		public RowData(String fname, boolean chkDir, String fpath) {

			fName = fname;
			fDir = chkDir;
			fPath = fpath;
			File chkFile = new File(fPath);
			// File.lastModified is 0 for a missing file, so such rows show the epoch date.
			// java.sql.Date.toString gives yyyy-mm-dd.
			java.sql.Date mod = new java.sql.Date(chkFile.lastModified());

			fDate = mod.toString();

			java.text.DateFormat df = new java.text.SimpleDateFormat(
					"MM/dd/yyyy hh:mm:ss a");
			fDateTime = df.format(mod);

			// Directories keep fSize null and flSize 0. Only files get ftype 1, which the detailed
			// list uses to decide whether to show a size.
			if (fDir) {
				ftype = 0;
			} else {
				flSize = chkFile.length();
				Double convBytes = 0.0;
				Double mybytes = 0.0;
				// Binary thresholds 2^10, 2^20 and 2^30. For example, 1500 bytes gives 1500/1024 =
				// 1.4648, shown as "1.46 KB". Below 1024 the size is shown as a whole number of
				// bytes.
				if (flSize < 1024) {

					fSize = String.valueOf(flSize) + " Bytes";
				} else {
					if (flSize < 1048576) {
						mybytes = (Double) (flSize.doubleValue() / 1024.0);
						convBytes = round(mybytes, 2);
						fSize = String.valueOf(convBytes) + " KB";
					} else {
						if (flSize < 1073741824) {
							mybytes = (Double) (flSize.doubleValue() / 1048576.0);
							convBytes = round(mybytes, 2);
							fSize = String.valueOf(convBytes) + " MB";
						} else {
							mybytes = (Double) (flSize.doubleValue() / 1073741824.0);
							convBytes = round(mybytes, 2);
							fSize = String.valueOf(convBytes) + " GB";
						}
					}
				}
				ftype = 1;
			}

		}

		/**
		 * new BigDecimal(double) keeps the exact binary value, so HALF_UP works on that value. For
		 * example, 1.005 rounds to 1.0 because it is stored slightly below 1.005.
		 */
		public double round(double unrounded, int precision) {
			BigDecimal bd = new BigDecimal(unrounded);
			BigDecimal rounded = bd
					.setScale(precision, BigDecimal.ROUND_HALF_UP);
			return rounded.doubleValue();
		}

		public String getMIMEType(File f) {
			String type = null;
			String end;
			// The extension is the text after the last dot, lowercased. A name with no dot returns
			// null, and so does any extension the map does not know.
			int dot_pos = f.getName().lastIndexOf(".");
			if (dot_pos != -1) {
				end = f.getName().substring(dot_pos + 1, f.getName().length())
						.toLowerCase();
				MimeTypeMap mime = MimeTypeMap.getSingleton();

				type = mime.getMimeTypeFromExtension(end);
			}
			return type;
		}
		
		public Bitmap getPreview(URI image) {

			  BitmapFactory.Options bounds = new BitmapFactory.Options();
			  // This first pass reads only the dimensions and allocates no pixels.
			  bounds.inJustDecodeBounds = true;
			  BitmapFactory.decodeFile(image.getPath(), bounds);

			  
			  // A failed bounds decode leaves both outWidth and outHeight at -1, so non-images
			  // return null here.
			  if ((bounds.outWidth == -1) || (bounds.outHeight == -1))
			    return null;

			  int originalSize = (bounds.outHeight > bounds.outWidth) ? bounds.outHeight
			    : bounds.outWidth;

			  BitmapFactory.Options opts = new BitmapFactory.Options();

			  // Integer division. Images under 48 px give 0, which the decoder treats as 1. The
			  // decoder rounds other values down to a power of two, so 1000 px gives 20, decoded
			  // as 16.
			  opts.inSampleSize = originalSize / THUMBNAIL_SIZE;
			  
			  return BitmapFactory.decodeFile(image.getPath(), opts);
			 }
		
	}

	private enum DISPLAYMODE {
		ABSOLUTE, RELATIVE;
	}
	private enum LISTMODE {
		SIMPLE, DETAILED;
	}

	private enum VIEWMODE {
		ListView, GridView;
	}

	
	private LISTMODE mlistshow = LISTMODE.SIMPLE;

	private VIEWMODE viewMode = VIEWMODE.ListView;

	private boolean isLib = false;

	public static boolean clearChoices = false;

	private AbsListView fmCurrentView;

	

	public AbsListView getCurrentView(int currentViewMode) {
		// 0 selects the list. Any other value selects the grid.
		if (currentViewMode == 0) {

			viewMode = VIEWMODE.ListView;
			fmListView.setVisibility(View.VISIBLE);
			fmGridView.setVisibility(View.GONE);
			return fmListView;

		} else {

			viewMode = VIEWMODE.GridView;
			fmListView.setVisibility(View.GONE);
			fmGridView.setVisibility(View.VISIBLE);
			return fmGridView;
		}
	}
	
	class ViewHolder {
		private View mRow;
		private TextView tv2 = null;
		private TextView tv = null;
		private TextView lbltv2 = null;
		private TextView lbltv = null;
		private ImageView imageView = null;

		public ViewHolder(View row) {
			mRow = row;
		}

		public ImageView getImage() {

			if (imageView == null) {
				imageView = (ImageView) mRow.findViewById(R.id.img);

			}
			

			return imageView;
		}

		public TextView getdesc() {
			if (tv == null) {
				tv = (TextView) mRow.findViewById(R.id.typetxt);
			}
			return tv;
		}
		
		public TextView getmod() {
			if (tv2 == null) {
				tv2 = (TextView) mRow.findViewById(R.id.modtxt);
			}
			return tv2;
		}
		public TextView getlbldesc() {
			if (lbltv == null) {
				lbltv = (TextView) mRow.findViewById(R.id.lbltypetxt);
			}
			return lbltv;
		}
		public TextView getlblmod() {
			if (lbltv2 == null) {
				lbltv2 = (TextView) mRow.findViewById(R.id.lblmodtxt);
			}
			return lbltv2;
		}

	}

	public void setFolderEmpty() {
		String[] values = null;
		
		// The list shows the message as a row. The grid shows a blank cell and the separate
		// emptyFolder view instead.
		if(viewMode==VIEWMODE.ListView) {
			
			emptyFolder.setVisibility(View.GONE);
			values = new String[] { "Empty Folder" };
		} else {
			emptyFolder.setVisibility(View.VISIBLE);
			values = new String[] { "" };
		}
		// Disabling the only row keeps the placeholder from reacting to clicks.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.empty, values) {
			@Override
			public boolean isEnabled(int position) {
				return false;
			}
		};
		
		if(viewMode==VIEWMODE.ListView) {
			fmListView.setAdapter(adapter);
		} else {
			fmGridView.setAdapter(adapter);
		}
		
		unregisterForContextMenu(fmCurrentView);
		btScroll.setVisibility(View.GONE);
		// Cleared last, after the views stop pointing at the old rows.
		data.clear();

	}

	public void clearChoices() {
		// Choice methods exist on AbsListView only from API 11. Below that the ListView methods or
		// the grid's C-suffixed methods are used.
		if (apiLevel >= 11) {
			fmCurrentView.clearChoices();
		} else {
			if (viewMode == VIEWMODE.ListView) {
				fmListView.clearChoices();
			} else {
				fmGridView.clearChoicesC();
			}
		}

	}

	public int getCheckedItemCount() {
		int count = 0;
		if (apiLevel >= 11) {
			count = fmCurrentView.getCheckedItemCount();
		} else {
			if (viewMode == VIEWMODE.ListView) {
				// The array can hold false entries for unchecked positions, so only true values
				// are counted.
				SparseBooleanArray spa = getCheckedItemPositions();
				for (int i = 0; i < spa.size(); i++) {
					if (spa.valueAt(i) == true) {
						count++;
					}
				}
			} else {
				count = fmGridView.getCheckedItemCountC();
				
			}
		}
		return count;
	}

	public void setItemChecked(int position, boolean value) {
		if (apiLevel >= 11) {
			fmCurrentView.setItemChecked(position, value);
		} else {
			if (viewMode == VIEWMODE.ListView) {
				fmListView.setItemChecked(position, value);
			} else {
				fmGridView.setItemCheckedC(position,
						value);

			}
		}
	}

	public SparseBooleanArray getCheckedItemPositions() {
		if (apiLevel >= 11) {
			return fmCurrentView.getCheckedItemPositions();
		} else {
			if (viewMode == VIEWMODE.ListView) {
				return fmListView.getCheckedItemPositions();
			} else {
				
				return fmGridView
						.getCheckedItemPositionsC();
			}
		}

	}

	public void initMultChk() {

		// Paste and zip stay disabled while isLib and multi-select are both on. Cut and delete are
		// left as they were.
		if (isLib && multChk) {
			mulbtpaste.setEnabled(false);
			mulbtzip.setEnabled(false);
			mulbtpaste.setImageResource(R.drawable.pastedisabled);
			mulbtzip.setImageResource(R.drawable.zipdisabled);
		} else {
			if (multChk) {
				mulbtpaste.setEnabled(true);
				mulbtzip.setEnabled(true);
				mulbtpaste.setImageResource(R.drawable.paste);
				mulbtzip.setImageResource(R.drawable.zip);
				boolean checkSDCard = false;
				// With no home set, only paste and zip are changed.
				if (setHome != null) {
					// With "/" as home, cut, delete, paste and zip are enabled only under a known
					// storage path. The match is by substring.
					if (setHome.getAbsolutePath().equals("/")) {
						String currPath = mCurrentDirectory.getAbsolutePath();
						int i = 0;
						// With StorageOptions.count at zero the loop never runs, so every path
						// counts as outside storage.
						while (i < StorageOptions.count) {
							if (currPath.contains(StorageOptions.paths[i])
									|| currPath.contains("/sdcard")
									|| currPath.contains("/mnt/sdcard")
									|| currPath.contains("/mnt/sdcard0")
									|| currPath.contains("/mnt/sdcard2")
									|| currPath.contains("/mnt/sdcard1")
									|| currPath.contains("/mnt/extsdcard")
									|| currPath.contains("/mnt/usbotg")) {
								checkSDCard = true;
								break;
							}
							i++;
						}
						if (checkSDCard) {
							mulbtcut.setEnabled(true);
							mulbtdel.setEnabled(true);
							mulbtpaste.setEnabled(true);
							mulbtzip.setEnabled(true);

							mulbtcut.setImageResource(R.drawable.cut);
							mulbtpaste.setImageResource(R.drawable.paste);
							mulbtzip.setImageResource(R.drawable.zip);
							mulbtdel.setImageResource(R.drawable.trash);
						} else {
							mulbtcut.setEnabled(false);
							mulbtpaste.setEnabled(false);
							mulbtzip.setEnabled(false);
							mulbtdel.setEnabled(false);
							mulbtcut.setImageResource(R.drawable.cutdisabled);
							mulbtpaste
									.setImageResource(R.drawable.pastedisabled);
							mulbtzip.setImageResource(R.drawable.zipdisabled);
							mulbtdel.setImageResource(R.drawable.trashdisabled);
						}
					} else {
						mulbtdel.setEnabled(true);
						mulbtcut.setEnabled(true);
						mulbtpaste.setEnabled(true);
						mulbtzip.setEnabled(true);
						mulbtcut.setImageResource(R.drawable.cut);
						mulbtpaste.setImageResource(R.drawable.paste);
						mulbtzip.setImageResource(R.drawable.zip);
						mulbtdel.setImageResource(R.drawable.trash);
					}
				}
			}
		}

	}
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				// Ignores flings that drift more than 250 px vertically. A horizontal swipe needs
				// more than 120 px and more than 200 px/s.
				if (Math.abs(e1.getY() - e2.getY()) > 250.0F)
					return false;
				// right to left swipe
				if (e1.getX() - e2.getX() > 120.0F
						&& Math.abs(velocityX) > 200.0F) {
					Toast.makeText(getApplicationContext(),"Left Swipe",Toast.LENGTH_SHORT).show();
				}
				// left to right swipe
				else if (e2.getX() - e1.getX() > 120.0F
						&& Math.abs(velocityX) > 200.0F) {
					Toast.makeText(getApplicationContext(),"Right Swipe",Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// nothing
			}
			// Always false, so the fling is never consumed and the list still scrolls.
			return false;
		}
	}
	public class CustomAdapter extends ArrayAdapter<RowData> {
		
		Context mContext;
		public CustomAdapter(Context context, int resource,
				int textViewResourceId, List<RowData> objects) {
			super(context, resource, textViewResourceId, objects);
			mContext = context;
		}

		@SuppressLint("DefaultLocale")
		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			/* create a new view of my layout and inflate it in the row */
			Resources res = getResources();
			RowData rowData = getItem(position);
			View rowView = convertView;
			final File chkFile = new File(rowData.fPath);
			
			loadImg = new ThumbnailLoader(mContext);
			// A recycled row keeps whatever layout it was inflated with. Only new rows pick listed
			// or grided by the current mode.
			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if (viewMode == VIEWMODE.ListView)
					rowView = (View) mInflater.inflate(R.layout.listed, null);
				else
					rowView = (View) mInflater.inflate(R.layout.grided, null);

			}
			TextView title;
			if (viewMode == VIEWMODE.ListView) {

				title = (TextView) rowView.findViewById(R.id.title);
			} else {
				title = (TextView) rowView.findViewById(R.id.title);
			}
			title.setText(rowData.fName);
			ImageView imageView = (ImageView) rowView
					.findViewById(R.id.img);
			
			
			
			int apiVer = android.os.Build.VERSION.SDK_INT;
			
			if (!rowData.fDir) {
				String type = getMIMEType(chkFile);
				/*
				 * for files
				 */
				if(type == null) {
					imageView.setImageDrawable(res.getDrawable(findIcon(chkFile)));
					
				} else if (type.contains("image")) {
					if(show_thumb) {
					// The cache is static and keyed by full path, so it is shared by every
					// instance and outlives a directory change.
					Bitmap temp_bm = memoryCache.get(chkFile.getPath());
					
					// While scrolling, no loads start. Rows show a cached bitmap or the default
					// icon.
					if(!scrolling) {	
						if (loadImg != null && temp_bm == null) {
							
							loadImg.loadImage(chkFile.getPath(), title, imageView);
						} else if(temp_bm!=null){
							
							imageView.setImageBitmap(temp_bm);
						}
					} else {
						if(temp_bm!=null) {
							
							imageView.setImageBitmap(temp_bm);
						} else {
							
							imageView.setImageResource(R.drawable.icimage);
							
						}
					}
					} else {
						imageView.setImageResource(R.drawable.icimage);
						
					}

				} else if(type.contains("android.package")) {
					
					if(show_thumb) {
					Bitmap temp_bm = memoryCache.get(chkFile.getPath());
					
					if(!scrolling) {	
						if (loadImg != null && temp_bm == null) {
							
							loadImg.loadIcon(chkFile.getPath(), title, imageView);
						} else if(temp_bm!=null){
							imageView.setImageBitmap(temp_bm);
						}
					} else {
						if(temp_bm!=null) {
							
							imageView.setImageBitmap(temp_bm);
						} else {
							
							imageView.setImageResource(R.drawable.icapk);
							
						}
					}
					} else {
						imageView.setImageResource(R.drawable.icapk);
						
					}
					
					
				} else if (type.contains("video") ) {
					// Video thumbnails are attempted only from API 8.
					if(show_thumb && apiVer>=8) {
							Bitmap temp_bm = memoryCache.get(chkFile.getPath());
							
							if(!scrolling) {	
								if (loadImg != null && temp_bm == null) {
									
									loadImg.loadVideo(chkFile.getPath(), title, imageView);
								} else if(temp_bm!=null){
									imageView.setImageBitmap(temp_bm);
								}
							} else {
								if(temp_bm!=null) {
									
									imageView.setImageBitmap(temp_bm);
								} else {
									
									imageView.setImageResource(R.drawable.icvideo);
									
								}
							}
					} else {
						imageView.setImageResource(R.drawable.icvideo);
						
					}
					
				} 
				else  {			
					
					imageView.setImageDrawable(res
							.getDrawable(findIcon(chkFile)));

				}
			} else {
				/*
				 * for folders
				 */
				Drawable icon;
				// Favourites are matched by full path.
				if(favsList.contains(rowData.fPath)) {
					icon = res.getDrawable(R.drawable.favfold);
					
				} else {
					icon = res.getDrawable(R.drawable.foldered);
				}
				imageView.setImageDrawable(icon);
			

			}
			
			TextView typeText = (TextView) rowView
					.findViewById(R.id.typetxt);
			TextView modText = (TextView) rowView
					.findViewById(R.id.modtxt);
			TextView lblTypeText = (TextView) rowView
					.findViewById(R.id.lbltypetxt);
			TextView lblModText = (TextView) rowView
					.findViewById(R.id.lblmodtxt);
			CheckBox checkSel = (CheckBox) rowView.findViewById(R.id.checkSel);
			// The listener is set again on every bind, so a recycled checkbox acts on this row's
			// position.
			checkSel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (((CheckBox) v).isChecked()) {
						if (viewMode == VIEWMODE.ListView) {
							fmListView.setItemChecked(position, true);
						} else {
							fmGridView.setItemChecked(position, true);
						}
					} else {
						if (viewMode == VIEWMODE.ListView) {
							fmListView.setItemChecked(position, false);
						} else {
							fmGridView.setItemChecked(position, false);
						}
					}
				}
			});
			if (viewMode == VIEWMODE.ListView) {
				if (mlistshow == LISTMODE.DETAILED) {
					lblModText.setText("Modified:");
					modText.setText(rowData.fDate);
					if (rowData.ftype == 1) {
						lblTypeText.setVisibility(View.VISIBLE);
						typeText.setVisibility(View.VISIBLE);
						lblTypeText.setText("Size:");
						typeText.setText(rowData.fSize);
					} else {

						lblTypeText.setVisibility(View.GONE);
						typeText.setVisibility(View.GONE);
					}

				} else {
					lblTypeText.setVisibility(View.GONE);
					typeText.setVisibility(View.GONE);
					lblModText.setVisibility(View.GONE);
					modText.setVisibility(View.GONE);
				}
			}
			if (viewMode == VIEWMODE.ListView) {
				if (!multChk) {

					// Animates only when the visibility actually changes, so rebinding a row
					// already in that state does not replay the animation.
					if (checkSel.getVisibility() != View.GONE)
						checkSel.startAnimation(rbm_anim_out);

					checkSel.setVisibility(View.GONE);
					rowView.setBackgroundResource(R.drawable.bg_listed);	
				} else {
					if (checkSel.getVisibility() != View.VISIBLE)
						checkSel.startAnimation(rbm_anim_in);

					checkSel.setVisibility(View.VISIBLE);
					if (fmListView.isItemChecked(position)) {
						setMultiple++;
						checkSel.setChecked(true);

						rowView.setBackgroundResource(R.color.button_norm);	
					} else {

						setMultiple--;
						checkSel.setChecked(false);
						rowView.setBackgroundResource(R.drawable.bg_listed);
					}

				}
			} else {
				if (!multChk) {

					checkSel.setVisibility(View.GONE);
					rowView.setBackgroundResource(R.drawable.bg_listed);
				} else {
					checkSel.setVisibility(View.VISIBLE);
					if (fmGridView.isItemCheckedC(position)) {
						setMultiple++;

						rowView.setBackgroundResource(R.color.button_norm);
						checkSel.setChecked(true);
					} else {

						setMultiple--;

						rowView.setBackgroundResource(R.drawable.bg_listed);
						checkSel.setChecked(false);
					}

				}
			}
			return rowView;
		}
	}

	

	
	
	/**
	 * Static, so cached thumbnails survive this activity being recreated.
	 */
	public static MemoryCache memoryCache = new MemoryCache();
	class LoadImage extends AsyncTask<Object, Void, Bitmap> {
		private ImageView imv;
		private String path;

		public LoadImage(ImageView imv) {
			this.imv = imv;
			path = imv.getTag().toString();

		}

		@Override
		protected Bitmap doInBackground(Object... params) {
			Bitmap bitmap = null;
			if (!isCancelled()) {
				int thumbnailHeight = 48;
				int thumbnailWidth = 64;

				BitmapFactory.Options bounds = new BitmapFactory.Options();
				bounds.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, bounds);

				if (bounds.outWidth != -1 && bounds.outHeight != -1) {
					// Ceiling division, so the sample scale never leaves a side larger than 64x48.
					// For a 1000x600 image, scaleW = 1063/64 = 16 and scaleH = 647/48 = 13, so the
					// scale is 16 and the result is about 62x37.
					int scaleW = (bounds.outWidth + thumbnailWidth - 1) / thumbnailWidth;
					int scaleH = (bounds.outHeight + thumbnailHeight - 1) / thumbnailHeight;
					// Clamped to 1 so that a zero-sized bound still gives a valid sample size.
					int scale = Math.max(Math.max(scaleW, scaleH), 1);

					// round the scale up to a power of 2
					int powerOf2 = 1;
					// Rounds up to a power of two, e.g. a scale of 13 becomes 16. The decoder
					// rounds other sample sizes down, which would overshoot the 64x48 box.
					while (powerOf2 < scale) {
						powerOf2 *= 2;
					}

					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = powerOf2;
					opts.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeFile(path, opts);
				}
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// The view may have been recycled for another file while decoding ran. The tag
			// captured in the constructor must still match before the bitmap is shown.
			if (!imv.getTag().toString().equals(path)) {

				cancel(true);
			} else {

				if (result != null && imv != null) {

					imv.setVisibility(View.VISIBLE);
					imv.setImageBitmap(result);
				} else {

					imv.setVisibility(View.GONE);
				}
			}

		}
	}
	
	/**
	 * Static, so multi-select mode is shared across instances of the activity.
	 */
	public static boolean multChk = false;
	private int setMultiple = 0;
	private static int apiLevel = 0;
	private ImageButton mulbtdel, mulbtcut, mulbtpaste, mulbtzip;
	private GridViewCompat fmGridView;
	private Animation rbm_anim_in, rbm_anim_out;
	private ListView fmListView;

	private static File setHome = null;
	private File mCurrentDirectory = new File("/");
	

	private TextView emptyFolder;
	private Set<String> favsList = new HashSet<String>(10);
	private boolean scrolling = false;
	
	private ImageButton btScroll;
	
	private boolean show_thumb = false;
}
