/*
 * Lets the user pick completion photos and signature photos from the device, shows them as tiles
 * in two grids, and posts them with a confirmation code and the order id as one multipart request.
 * Each grid keeps an ordered list of tile views whose last entry is an add tile; tapping it fires
 * a Handler that opens the system picker with request code 0 (completion) or 1 (signature).
 * onActivityResult resolves the chosen file, shrinks it to a 100 by 100 pixel thumbnail, stores it
 * in the matching bitmap list and inserts a tile before the add tile, after which the whole grid
 * is laid out again. onResume fetches the order detail to show the customer's phone in the
 * instructions. submit uploads on a worker thread, reports the server message through toastHandler
 * and closes the screen when the returned code is at least 1.
 */
package com.alvilix.myorders;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvilix.R;
import com.alvilix.db.DbUtil;
import com.alvilix.others.BaseActivity;
import com.alvilix.others.HttpUtil;
import com.alvilix.others.MyApplication;
import com.alvilix.utils.constent;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProcessUploadCompleteImgActivity extends BaseActivity {
	/**
	 * Tile views of the completion grid in display order; the add tile created in onCreate stays
	 * last because addCompleteImgWrapItem inserts new tiles just before it.
	 */
	private ArrayList<RelativeLayout> relativeLayouts = new ArrayList<RelativeLayout>();
	private ArrayList<RelativeLayout> signRelativeLayouts = new ArrayList<RelativeLayout>();
	/**
	 * Thumbnails sent as complete_img[] parts by submit; the add tile's bitmap is never stored
	 * here, so an empty list means no photo was chosen.
	 */
	private ArrayList<Bitmap> completeImgBitmaps = new ArrayList<Bitmap>();
	private ArrayList<Bitmap> signImgBitmaps = new ArrayList<Bitmap>();
	/**
	 * Path of the most recently picked file, written by both picker branches before decoding.
	 */
	private String mImgPath;
	/**
	 * Order id from the launching intent, sent both to the order-detail request and to the upload.
	 */
	private String orderId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, and its layout is
		// set only afterwards.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.process_upload_complete_img);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title_main);
		setTitleMain("确认完成",true); // 设置标题
		
		Intent intent = getIntent();
		orderId = intent.getStringExtra("orderId");
		
		initCompleteImgWrap();
		initSignImgWrap();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the order detail is fetched again after each return from the
		// image picker as well.
		getOrderDetail();
	}
	private void initCompleteImgWrap(){
		// The add tile gets a Handler instead of a bitmap entry; its message opens the picker with
		// request code 0, which onActivityResult maps to the completion grid.
		Bitmap bitmap = BitmapFactory.decodeResource(ProcessUploadCompleteImgActivity.this.getResources(), R.mipmap.bg_add_img);
		addCompleteImgWrapItem(bitmap,"添加",new Handler(){
			@Override
			public void handleMessage(Message msg) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");

		        // Request code 0 selects the completion branch of onActivityResult.
		        startActivityForResult(intent, 0);
			}
		});
	}
	
	private void initSignImgWrap(){
		// Same as the completion add tile, but request code 1 routes the picked image to the
		// signature grid.
		Bitmap bitmap = BitmapFactory.decodeResource(ProcessUploadCompleteImgActivity.this.getResources(), R.mipmap.bg_add_img);
		addSignImgWrapItem(bitmap,"添加",new Handler(){
			@Override
			public void handleMessage(Message msg) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");

		        startActivityForResult(intent, 1);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result also skips both grids, leaving their lists unchanged.
		if (data == null) {	// 用户取消选择时没有返回数据
			return;
		}
		if (requestCode == 0)
		{
			try {
				// 所获得的图片的绝对路径
				 Uri originalUri = data.getData();        //获得图片的uri

				 String[] proj = {MediaStore.Images.Media.DATA};

				 //好像是android多媒体数据库的封装接口，具体的看Android文档
				 Cursor cursor = getContentResolver().query(originalUri, proj, null, null, null); 

				 Log.d("图片0", "column_index : " + cursor);
				 if( cursor != null ){
					 try {
						 cursor.moveToFirst();
						 //将光标移至开头 ，这个很重要，不小心很容易引起越界
						 int column_index = cursor.getColumnIndexOrThrow(proj[0]);
						 //最后根据索引值获取图片路径
						 String path = cursor.getString(column_index);
						 Log.d("图片0", "path" + path);

						 mImgPath = path;
					 } finally {
						 cursor.close();	// also when the path column is missing
					 }
				 }else{
					 mImgPath = originalUri.getPath();	
				 }
				 // decodeFile returns null when the path does not decode as an image, which is
				 // reported with a toast here.
				 Bitmap bitmap = BitmapFactory.decodeFile(mImgPath);
				 if (bitmap == null) {
					 Toast.makeText(ProcessUploadCompleteImgActivity.this, "读取文件错误", Toast.LENGTH_SHORT).show();	
				 }else{
					 //可以使用这种方式进行压缩
					 bitmap = ThumbnailUtils.extractThumbnail(bitmap, 100, 100);
					 // Only the 100 by 100 thumbnail is kept, so the upload sends these small
					 // images rather than the original files.
					 completeImgBitmaps.add(bitmap);
					 // Empty mask text leaves the label visible but blank (only null hides it),
					 // and the null handler makes the new tile do nothing on tap.
					 addCompleteImgWrapItem(bitmap,"",null);
				 }
			} catch (IllegalArgumentException e) {	// 查询结果中没有路径列时会发生异常
				Toast.makeText(ProcessUploadCompleteImgActivity.this, "读取文件错误", Toast.LENGTH_SHORT).show();	
			}
		}else if(requestCode == 1){
			try {
				Log.d("图片1", "=======================");
				// 所获得的图片的绝对路径
				 Uri originalUri = data.getData();        //获得图片的uri

				 String[] proj = {MediaStore.Images.Media.DATA};

				 //好像是android多媒体数据库的封装接口，具体的看Android文档
				 Cursor cursor = getContentResolver().query(originalUri, proj, null, null, null); 

				 Log.d("图片0", "column_index : " + cursor);
				 if( cursor != null ){
					 try {
						 cursor.moveToFirst();
						 //将光标移至开头 ，这个很重要，不小心很容易引起越界
						 int column_index = cursor.getColumnIndexOrThrow(proj[0]);
						 //最后根据索引值获取图片路径
						 String path = cursor.getString(column_index);
						 Log.d("图片0", "path" + path);

						 mImgPath = path;
					 } finally {
						 cursor.close();	// also when the path column is missing
					 }
				 }else{
					 mImgPath = originalUri.getPath();	
				 }
				
				 // Unlike the completion branch, an undecodable signature image is dropped without
				 // a toast.
				 Bitmap bitmap = BitmapFactory.decodeFile(mImgPath);
				 //可以使用这种方式进行压缩
				 if (bitmap != null) {
					 bitmap = ThumbnailUtils.extractThumbnail(bitmap, 100, 100);
					 signImgBitmaps.add(bitmap);
					 addSignImgWrapItem(bitmap,"",null);
				 }
			} catch (IllegalArgumentException e) {	// 查询结果中没有路径列时会发生异常
				Toast.makeText(ProcessUploadCompleteImgActivity.this, "读取文件错误", Toast.LENGTH_SHORT).show();	
			}
		}
	}
	/**
	 * Builds one signature tile, wires its tap to the given handler (if any) and reflows the
	 * signature grid.
	 */
	private void addSignImgWrapItem(Bitmap bitmap,String maskTxt,final Handler handler){
		RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.process_upload_complete_img_imgitem, null);
		relativeLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if (handler != null) {
					handler.sendEmptyMessage(0);
				}
			}
		});
		ImageView imageView = (ImageView)relativeLayout.findViewById(R.id.process_upload_complete_img_imgitem_img);
		TextView textView = (TextView)relativeLayout.findViewById(R.id.process_upload_complete_img_imgitem_txt);
		imageView.setImageBitmap(bitmap);
		if (maskTxt == null) {
			textView.setVisibility(View.GONE);
		}else{
			textView.setText(maskTxt);
		}
		// Keeps the add tile last. Example: list [add] (size 1) gives index 0, so [img0, add];
		// size 2 gives index 1, so [img0, img1, add]. The very first call, on an empty list,
		// places the add tile itself.
		int index = 0;
		if (signRelativeLayouts.size()>1) {
			index = signRelativeLayouts.size()-1;
		}
		signRelativeLayouts.add(index, relativeLayout);
		
		// The full list is passed so every tile's position is recomputed, not just the new one.
		signImgWrapDisplayViews(signRelativeLayouts);
	}
	/**
	 * Same tile construction as the signature version, but for relativeLayouts and the completion
	 * container.
	 */
	private void addCompleteImgWrapItem(Bitmap bitmap,String maskTxt,final Handler handler){
		RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.process_upload_complete_img_imgitem, null);
		relativeLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if (handler != null) {
					handler.sendEmptyMessage(0);
				}
			}
		});
		ImageView imageView = (ImageView)relativeLayout.findViewById(R.id.process_upload_complete_img_imgitem_img);
		TextView textView = (TextView)relativeLayout.findViewById(R.id.process_upload_complete_img_imgitem_txt);
		imageView.setImageBitmap(bitmap);
		if (maskTxt == null) {
			textView.setVisibility(View.GONE);
		}else{
			textView.setText(maskTxt);
		}
		int index = 0;
		if (relativeLayouts.size()>1) {
			index = relativeLayouts.size()-1;
		}
		relativeLayouts.add(index, relativeLayout);
		
		completeImgWrapDisplayViews(relativeLayouts);
	}
	/**
	 * The response Handler is created on the UI thread, so the view updates in handleMessage run
	 * there.
	 */
	private void getOrderDetail(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("o_id", orderId);
		map.put("token", constent.getToken());
		HttpUtil.doPost(MyApplication.getServerUrl()+"/index.php/Lbdj/Personal/getOrderDetail", map, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				String serverJson = msg.getData().getString("data");
				JSONObject serverJsonObject;
				try {
					serverJsonObject = new JSONObject(serverJson);
					// The data and order fields are read as strings and parsed again as objects; a
					// missing field or bad JSON lands in the catch and leaves the instructions
					// unchanged.
					JSONObject dataJsonObject = new JSONObject(serverJsonObject.getString("data"));
					JSONObject orderObject = new JSONObject(dataJsonObject.getString("order"));
		    		String custPhone = orderObject.getString("c_phone");
		    		// Both an empty phone and the literal text "null" count as no phone, and the
		    		// whole description block is hidden.
		    		if ("".equals(custPhone) || "null".equals(custPhone)) {
		    			findViewById(R.id.process_upload_complete_img_desc_wrap).setVisibility(View.GONE);
		    		}else{
		    			TextView textView = (TextView)findViewById(R.id.process_upload_complete_img_desc);
		    			textView.setText(Html.fromHtml("请向客户<b>（"+custPhone+"）</b>索取示例平台提供的6位数字短信服务确认码，已证明您的服务全部如实完成。"));
		    		}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Places signature tiles absolutely inside a RelativeLayout as a wrapping grid of square tiles
	 * 100 dp wide.
	 */
	private void signImgWrapDisplayViews(ArrayList<RelativeLayout> signItemViews){
		int screenWidth = getScreenWidth();
		int layoutDimen = dip2px(100);
		
		// 减少每行图片数，直到间距不小于 10 像素
		int gap = 0;
		// perRow is decremented before use, so 19 per row is the first count tried. Example: width
		// 1080 px, density 3 gives 300 px tiles. At 4 per row the gap is (1080-1200)/5 = -24, and
		// at 3 it is (1080-900)/4 = 45, so 3 tiles fit per row with 45 px gaps.
		int perRow = 20;
		while (gap < 10) {
			perRow--;
			gap = (screenWidth - layoutDimen*perRow)/(1+perRow);
		}
		
		// All children are removed first because each tile is added again with fresh margins;
		// adding without removing would attach a view that already has a parent.
		RelativeLayout signImgsWrap = (RelativeLayout)findViewById(R.id.process_upload_complete_img_signimgwrap);
		signImgsWrap.removeAllViews();
		for (int i=0;i<signItemViews.size();i++) {
			RelativeLayout relativeLayout = signItemViews.get(i);
			int line = i/perRow;
			// Continuing the 1080 px example (3 per row, 300 px tiles, 45 px gap): i = 4 gives
			// column 1, so x = 300 + 2*45 = 390, and row 1, so y = 345.
			int x = (i%perRow)*layoutDimen + (i%perRow + 1)*gap;
			int y = (layoutDimen+gap)*line;
			if (x<gap) {	// 防止 x 为负
				x = gap;
			}
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(layoutDimen, layoutDimen);
			layoutParams.leftMargin = x;
			layoutParams.topMargin = y;
			relativeLayout.setLayoutParams(layoutParams);
			signImgsWrap.addView(relativeLayout);
		}
	}
	/**
	 * Same grid arithmetic as signImgWrapDisplayViews, applied to the completion container.
	 */
	private void completeImgWrapDisplayViews(ArrayList<RelativeLayout> completeItemViews){
		int screenWidth = getScreenWidth();
		int layoutDimen = dip2px(100);
		
		// 减少每行图片数，直到间距不小于 10 像素
		int gap = 0;
		int perRow = 20;
		while (gap < 10) {
			perRow--;
			gap = (screenWidth - layoutDimen*perRow)/(1+perRow);
		}
		
		RelativeLayout completeImgsWrap = (RelativeLayout)findViewById(R.id.process_upload_complete_img_completeimgwrap);
		completeImgsWrap.removeAllViews();
		for (int i=0;i<completeItemViews.size();i++) {
			RelativeLayout relativeLayout = completeItemViews.get(i);
			int line = i/perRow;
			int x = (i%perRow)*layoutDimen + (i%perRow + 1)*gap;
			int y = (layoutDimen+gap)*line;
			if (x<gap) {	// 防止 x 为负
				x = gap;
			}
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(layoutDimen, layoutDimen);
			layoutParams.leftMargin = x;
			layoutParams.topMargin = y;
			relativeLayout.setLayoutParams(layoutParams);
			completeImgsWrap.addView(relativeLayout);
		}
	}
	/**
	 * Network I/O runs on a new thread; every user-visible result goes back through toastHandler
	 * because Toast needs the UI thread.
	 */
	public void submit(View view){
		new Thread(new Runnable(){
			@Override
			public void run() {
				// Only completion photos are required; with none the request is not sent.
				// Signature photos may be empty.
				if(completeImgBitmaps.size()==0){
					// 在后台线程中，通过 toastHandler 显示提示
					Message emptyMessage = new Message();
					Bundle emptyBundle = new Bundle();
					emptyBundle.putString("msg", "请选择完工图");
					emptyMessage.setData(emptyBundle);
					toastHandler.sendMessage(emptyMessage);
				}else{
					// Parts are separated by "--" plus boundary plus CRLF, and the body ends with
					// "--*****--"; the boundary must match the one in the Content-Type header.
					String end = "\r\n";
					String twoHyphens = "--";
					String boundary = "*****";
					
					DbUtil.getUserBean();
					EditText editText = (EditText) findViewById(R.id.process_upload_complete_img_completecode);
					String completeCode = editText.getText().toString();
					
					try {
				        // The token travels in the query string, while the code and order id go in
				        // the multipart body.
				        URL url =new URL(MyApplication.getServerUrl()+"/index.php/Lbdj/Personal/saveCompleteImg?token="+constent.getToken());
				        HttpURLConnection con=(HttpURLConnection)url.openConnection();
				        con.setDoInput(true);
				        con.setDoOutput(true);
				        con.setUseCaches(false);
				        con.setRequestMethod("POST");
				        con.setRequestProperty("Connection", "Keep-Alive");
				        con.setRequestProperty("Charset", "UTF-8");
				        con.setRequestProperty("Content-Type",
				                "multipart/form-data;boundary=" + boundary);

				        DataOutputStream ds = new DataOutputStream(con.getOutputStream()); 

			            ds.writeBytes(twoHyphens + boundary + end);
			            ds.writeBytes("Content-Disposition: form-data; name=\"complete_code\"" + end);
			            ds.writeBytes(end);
			            
			            // 表单值经过 URL 编码后写入
			            ds.writeBytes(URLEncoder.encode(completeCode)+ end);
			            
			            ds.writeBytes(twoHyphens + boundary + end);	
		                ds.writeBytes("Content-Disposition: form-data; name=\"order_id\"" + end);
	                    ds.writeBytes(end);
	                    ds.writeBytes(URLEncoder.encode(orderId) + end);
			            
					// Each thumbnail is JPEG-compressed at quality 100 into memory and written as
					// one file part; all share the name complete_img[] and get filenames
					// complete_img_0.jpg, complete_img_1.jpg and so on.
					for (int i = 0; i < completeImgBitmaps.size(); i++) {//保存要上传到服务器的图片  
						Bitmap bitmap = completeImgBitmaps.get(i);
		                ByteArrayOutputStream baos = new ByteArrayOutputStream();  // 创建字节输出流对象，接收图片
		                bitmap.compress(CompressFormat.JPEG, 100, baos);
		                // 每个图片对象都用此名称
		                ds.writeBytes(twoHyphens + boundary + end); 
		                ds.writeBytes("Content-Disposition: form-data; name=\""  
		                        + "complete_img[]" + "\"; filename=\"" + "complete_img_"+i+".jpg" + "\""  
		                        + end);  
		                ds.writeBytes("Content-Type:" + "application/octet-stream" + end); 
		                ds.writeBytes(end);
		                ds.write(baos.toByteArray());
		                ds.writeBytes(end);  
					}
					// Signature thumbnails follow the completion photos in the same body, named
					// sign_img[] with filenames sign_img_0.jpg upward.
					for (int i = 0; i < signImgBitmaps.size(); i++) {//保存要上传到服务器的图片  
						Bitmap bitmap = signImgBitmaps.get(i);
		                ByteArrayOutputStream baos = new ByteArrayOutputStream();  // 创建字节输出流对象，接收图片
		                bitmap.compress(CompressFormat.JPEG, 100, baos);
		                // 每个图片对象都用此名称
		                ds.writeBytes(twoHyphens + boundary + end); 
		                ds.writeBytes("Content-Disposition: form-data; name=\""  
		                        + "sign_img[]" + "\"; filename=\"" + "sign_img_"+i+".jpg" + "\""  
		                        + end);  
		                ds.writeBytes("Content-Type:" + "application/octet-stream" + end); 
		                ds.writeBytes(end);
		                ds.write(baos.toByteArray());
		                ds.writeBytes(end);  
					}
			        ds.writeBytes(twoHyphens + boundary + twoHyphens + end);  
			        ds.writeBytes(end);
			        ds.flush();  
			        // Reading the response forces the request to be sent and blocks until the
			        // server replies.
			        InputStream is = con.getInputStream();  
			        int ch;  
			        StringBuffer b = new StringBuffer();  
			        while( ( ch = is.read() ) != -1 ) {  
			            b.append( (char)ch );  
			        }  
			        ds.close();
			        // The reply is expected to hold an int code and a msg; msg is toasted whatever
			        // the code, and code 1 or higher closes the activity.
			        JSONObject jsonObject = new JSONObject(b.toString());
					int code = jsonObject.getInt("code");
					String msg = jsonObject.getString("msg");
					Message message = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("msg", msg);
					message.setData(bundle);
					toastHandler.sendMessage(message);
					if (code >= 1) {
	    				ProcessUploadCompleteImgActivity.this.finish();
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} 
				}
			}
		}).start();
	}
	/**
	 * Created during construction on the UI thread, so messages sent from the upload thread are
	 * handled there; empty or "null" messages are ignored.
	 */
	private Handler toastHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String message = msg.getData().getString("msg");
			if (!"".equals(message) && !"null".equals(message)) {
				Toast.makeText(ProcessUploadCompleteImgActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	};
	private int getScreenWidth(){
		DisplayMetrics dm = getResources().getDisplayMetrics();
	    return dm.widthPixels;
	}
	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating: 100 dp at density 3 gives
	 * 300.5, so 300 px; at density 1.5 it gives 150.5, so 150 px.
	 */
	public int dip2px(float dipValue) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
	/**
	 * Inverse of dip2px with the same rounding: 300 px at density 3 gives 100.5, so 100 dp.
	 */
	public int px2dip(float pxValue) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
