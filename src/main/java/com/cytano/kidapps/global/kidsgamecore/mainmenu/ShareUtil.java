/*
 * Builds share intents that hand a text and one or more image uris to apps matched by the
 * sinaPackage and weixinPackage constants. shareToChooser puts one tailored intent per matching
 * activity into a single system chooser. shareToWeibo, shareToWeiboOld and shareToWeixin each
 * resolve one target activity and start it directly, and sendMultipleImages opens a chooser over
 * all apps. Image uris come from the caller, from getUriListForImages (which registers
 * camera-folder files in the media store) or, in shareToWeiboOld, from a drawable written into a
 * new media store row.
 */
package com.cytano.kidapps.global.kidsgamecore.mainmenu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.cytano.kidapps.global.utils.manager.SettingsHelper;
import com.cytano.kidapps.global.utils.statistics.FlurryHelper;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShareUtil {

	public static void shareToChooser(Activity context, String shareContent, ArrayList<Uri> imageUri) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/*");
		PackageManager pm = context.getPackageManager();
		// Flags 0 don't restrict the query to default-category activities, so one package can
		// appear once per share activity it exports.
		List<ResolveInfo> resInfo =  pm.queryIntentActivities(shareIntent, 0);
		if(!resInfo.isEmpty()){
			List<Intent> targetedShareIntents = new ArrayList<Intent>();
			for (ResolveInfo info : resInfo) {
				Intent targetedShare = null; 
				ActivityInfo activityInfo = info.activityInfo;
				// The first uri, if any, is attached as the stream, and any further uris are
				// dropped for this target.
				if(activityInfo.packageName.equalsIgnoreCase(sinaPackage)){
					targetedShare = new Intent(android.content.Intent.ACTION_SEND);
			        targetedShare.putExtra(Intent.EXTRA_SUBJECT, shareContent);
			        targetedShare.setType("image/*");
			        targetedShare.putExtra(Intent.EXTRA_TEXT, shareContent);
			        if(!imageUri.isEmpty())
			        	targetedShare.putExtra(Intent.EXTRA_STREAM, imageUri.get(0));
			        else
			        	targetedShare.putExtra(Intent.EXTRA_TEXT, shareContent);
			        targetedShare.setPackage(activityInfo.packageName);
			        targetedShareIntents.add(targetedShare);
				}
		        // An intent is added for every weixinPackage activity. Only the two known activity
		        // names get a stream and an explicit class; any other activity gets just subject,
		        // type and package.
		        if(activityInfo.packageName.equalsIgnoreCase(weixinPackage)){
		        	targetedShare = new Intent(android.content.Intent.ACTION_SEND);
		        	targetedShare.putExtra(Intent.EXTRA_SUBJECT, shareContent);
		        	targetedShare.setType("image/*");
		        	targetedShare.setPackage(activityInfo.packageName);
		        	// This target takes a single image: the first uri, or the text when the list
		        	// is empty.
		        	if(activityInfo.name.equalsIgnoreCase(weixinClassName)){
		        		if(!imageUri.isEmpty())
		     		    	targetedShare.putExtra(Intent.EXTRA_STREAM, imageUri.get(0));
		     		    else
		     		    	targetedShare.putExtra(Intent.EXTRA_TEXT, shareContent);
		        		targetedShare.setClassName(weixinPackage,weixinClassName);
		        	}
		        	// This target always gets the text and the whole uri list. Three uris give
		        	// ACTION_SEND_MULTIPLE with three streams; one uri stays ACTION_SEND with a
		        	// one-element list.
		        	if(activityInfo.name.equalsIgnoreCase(pengyouquanClassName)){
	     		        targetedShare.putExtra(Intent.EXTRA_TEXT, shareContent);
	     		        if(!imageUri.isEmpty()){
	     		        	if(imageUri.size()>1)
	     		        		targetedShare.setAction(Intent.ACTION_SEND_MULTIPLE);
	     		        	targetedShare.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUri);
	     		        }
	     		        targetedShare.setClassName(weixinPackage,pengyouquanClassName);
		        	}
    		        targetedShareIntents.add(targetedShare);
		        }   
			}
			if(targetedShareIntents.isEmpty()){
				Toast.makeText(context, "Can't find weibo or weixin", Toast.LENGTH_SHORT).show();
			}else{
				// remove(0) takes the first intent out so it isn't listed again among
				// EXTRA_INITIAL_INTENTS. The title resource is looked up by name through
				// SettingsHelper.getId.
				Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0),
						context.getString(SettingsHelper.getId("R.string.share_chooser_title", context)));
				if (chooserIntent != null){
					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
					try{
						context.startActivity(chooserIntent);
					}catch (ActivityNotFoundException e){
						Toast.makeText(context, "Can't find share component to share", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				} 
			}
		}
	}

	/**
	 * Sends the email_content text, with store_url appended, and the uri ur to the first
	 * sinaPackage activity that accepts the send, and returns silently if none does. The activity
	 * must be a MainScreenActivity, since resource ids come from its getId; otherwise the cast
	 * throws.
	 */
	public void shareToWeibo(Activity activity, int imageId, String subject, Context context, Uri ur){
		// Gets the string from the resource file 
		FlurryHelper.addLog(FlurryHelper.SCREEN_MAIN, FlurryHelper.ACTION_SEND_SHARED_EMAIL);
		String emailShare = context.getResources().getString(((MainScreenActivity)activity).getId("R.string.email_content")); 
		String share_url = context.getResources().getString(((MainScreenActivity)activity).getId("R.string.store_url"));
		String share_subject = context.getResources().getString(((MainScreenActivity)activity).getId("R.string.email_subject"));
		
		// The url is appended in parentheses and then also substituted for a format specifier in
		// the text, if any. For example, "Play %s" with url U becomes "Play U (U)".
		emailShare+=" ("+share_url+")";
		
		String html = "<html><body>%s</body></html>";
		emailShare = String.format(emailShare, share_url);
		html = String.format(html, emailShare);

		// Passing the text through Html.fromHtml and back to a String strips markup and decodes
		// entities, leaving plain text for EXTRA_TEXT.
		String strToPut = Html.fromHtml(html).toString();
				
		Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND).setType("image/*");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, share_subject);
		sendIntent.putExtra(Intent.EXTRA_TEXT, strToPut);
		sendIntent.putExtra(Intent.EXTRA_STREAM, ur);
		sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    // The loop keeps the first match whose application package equals sinaPackage, and
	    // setClassName then makes the intent explicit.
	    List<ResolveInfo> matches = activity.getPackageManager().queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);
		if (!matches.isEmpty()) {
		    ResolveInfo resolveInfo = null;
		    for (ResolveInfo info : matches) {
		        String packageName = info.activityInfo.applicationInfo.packageName;
		        if (sinaPackage.equals(packageName)) {
		            resolveInfo = info;
		            break;
		        }
		    }
		    if(resolveInfo == null){
		    	return;
		    }
		    sendIntent.setClassName(sinaPackage, resolveInfo.activityInfo.name);
		    activity.startActivity(sendIntent);
		}
	}
	
	/**
	 * Decodes the drawable imageId, writes it as a PNG into a new media store image row, and sends
	 * that uri with a fixed subject and text to the sinaPackage app. Any exception while creating
	 * or writing the image returns before anything is sent.
	 */
	public void shareToWeiboOld(Activity activity, int imageId){
		Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND).setType("image/*");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "share");
		sendIntent.putExtra(Intent.EXTRA_TEXT,"我在广东科学中心看到这个有趣的展品，想跟你分享");
	    
	    Uri uri = null; 
		    try {
		    	 Resources r = activity.getResources();

		    	 ContentValues values = new ContentValues();
		    	 values.put(MediaStore.Images.Media.TITLE, "gdsc"); 
		    	 values.put(MediaStore.Images.Media.DISPLAY_NAME, "gdsc");
		    	 values.put(MediaStore.Images.Media.DATE_TAKEN, new Date().getTime());
		    	 values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		    	 // The DATA column is a fixed path, so every call inserts a row for the same file
		    	 // name.
		    	 String imageDirectoryPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/DCIM/100ANDRO/"+"gdsc";
		    	 values.put(MediaStore.MediaColumns.DATA, imageDirectoryPath);
		    	 ContentResolver contentResolver = activity.getApplicationContext().getContentResolver();
		    	 uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values); 
		    	 
		    	 Bitmap originBitmap = BitmapFactory.decodeResource(r, imageId);
		    	 
		    	 OutputStream outStream = contentResolver.openOutputStream(uri); 
		    	 originBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream ); 
		    	 outStream.close(); 
		    }catch(Exception e){
		    	e.printStackTrace();
				return;
		    }
		sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
		sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    List<ResolveInfo> matches = activity.getPackageManager().queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);
		if (!matches.isEmpty()) {
		    ResolveInfo resolveInfo = null;
		    for (ResolveInfo info : matches) {
		        String packageName = info.activityInfo.applicationInfo.packageName;
		        if (sinaPackage.equals(packageName)) {
		            resolveInfo = info;
		            break;
		        }
		    }
		    if(resolveInfo == null){
		    	return;
		    }
		    sendIntent.setClassName(sinaPackage, resolveInfo.activityInfo.name);
		    activity.startActivity(sendIntent);
		}
	}
	
	static final String sinaPackage = "com.sina.weibo";
	static final String sinaClassName = "com.sina.weibo.EditActivity";
	static final String weixinPackage = "com.tencent.mm";
	static final String weixinClassName = "com.tencent.mm.ui.tools.ShareImgUI";
	static final String pengyouquanClassName = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
	/**
	 * Sends the camera images from getUriListForImages as ACTION_SEND_MULTIPLE to the activity
	 * whose name equals pengyouquanClassName, matched by activity name alone. It logs an error and
	 * returns when that activity isn't found.
	 */
	public void shareToWeixin(Activity activity) {
		Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE).setType("image/*");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "string.share");
		sendIntent.putExtra(Intent.EXTRA_TEXT,"我在广东科学中心看到这个有趣的展品，想跟你分享");
		  	    
		sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, getUriListForImages(activity));
		sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    List<ResolveInfo> matches = activity.getPackageManager().queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);
		if (!matches.isEmpty()) {
		    ResolveInfo resolveInfo = null;
		    for (ResolveInfo info : matches) {
		        String className = info.activityInfo.name;
		        if (pengyouquanClassName.equals(className)) {
		            resolveInfo = info;
		            break;
		        }
		    }
		    if(resolveInfo == null){
		    	Log.e("WeiXin", "没有找到微信朋友圈");
		    	return;
		    }
		    sendIntent.setClassName(weixinPackage, resolveInfo.activityInfo.name);
		    activity.startActivity(sendIntent);
		}
	}
	
	/**
	 * Unlike the other senders, this leaves the target to the user through a chooser. With no
	 * camera images the stream extra is an empty list.
	 */
	public void sendMultipleImages(Activity activity){
		Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        sendIntent.setType("image/*"); 
        
        sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, getUriListForImages(activity));
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
        sendIntent.putExtra(Intent.EXTRA_TEXT,"你好 ");
        sendIntent.putExtra(Intent.EXTRA_TITLE,"我的分享");
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(Intent.createChooser(sendIntent,"请选择"));
	}
	
	// Registers the first two camera pictures in the media store and returns their uris
	public static ArrayList<Uri> getUriListForImages(Activity activity){
		ArrayList<Uri> myList = new ArrayList<Uri>();
		File imageDirectory = null;
        String[] fileList=null;
        String imageDirectoryPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/DCIM/Camera/";
        imageDirectory = new File(imageDirectoryPath);
        // File.list gives no guaranteed order, so which two entries are registered depends on the
        // platform's listing.
        fileList = imageDirectory.list();
        // A missing directory gives null and an empty one a zero-length array, and both return an
        // empty list. With a single entry, fileList[1] throws inside the try and is caught, so the
        // list holds one uri.
        if(fileList != null && fileList.length != 0){
        	for (int i = 0; i < 2; i++) {
        		try{
        			ContentValues values = new ContentValues(7);
            			
        			values.put(MediaStore.Images.Media.TITLE, fileList[i]); 
        			values.put(MediaStore.Images.Media.DISPLAY_NAME, fileList[i]);
        			values.put(MediaStore.Images.Media.DATE_TAKEN, new Date().getTime());
        			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        			values.put(MediaStore.Images.Media.BUCKET_ID , imageDirectoryPath.hashCode());
        			values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME , fileList[i]);
        			values.put(MediaStore.MediaColumns.DATA, imageDirectoryPath+fileList[i]);
        			ContentResolver contentResolver = activity.getApplicationContext().getContentResolver();
        			// insert may return null, and that null is still added to the list.
        			Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values); 
            			
        			myList.add(uri);
        		}catch(Exception e){
        			e.printStackTrace();
        		}
        	
        	}
        }
			
        return myList;
	}
}
