/*
 * Shows the signed-in user's profile screen: the nickname and avatar name come from the user-info
 * shared preferences, the avatar is downloaded on a background thread and handed to the UI through
 * the handler, and each row opens another screen. Changing the avatar is a chain of activity
 * results: camera or gallery, then the system crop activity, then setPicToView, which saves the
 * cropped bitmap and uploads it. On a 110000 reply it stores the returned value and shows the new
 * image. The nickname screen returns its new name through the NICKNAMETAG result, and logout
 * clears the stored preferences before opening the login screen.
 */
package com.brilerio.teacherexam;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.brilerio.adapter.StaticClass;
import com.brilerio.util.BadgeView;
import com.brilerio.util.BitmapSaveUtil;
import com.brilerio.util.CircleImageView;
import com.brilerio.util.ExitAPP;
import com.brilerio.util.HttpClientUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//类：个人中心页面
public class UserCenterActivity extends Activity implements View.OnClickListener{
    /**
     * Request code for the nickname screen; onActivityResult reads a "nickname" extra from its
     * result under this code.
     */
    public static final int NICKNAMETAG = 100;
    private final String TAG = "UserCenterActivity";//TAG
    private Context ncontext;
    private TextView titlebar_title,nickname,userphoto_nackname;
    private Button titlebar_back_bt,logout_bt;
    private View setuserphoto_view,changepassword_view,changenickname_view,userinform_view;
    CircleImageView user_photo;
    private Intent intent;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    /**
     * Request codes for the three avatar steps; they must differ from each other and from
     * NICKNAMETAG because onActivityResult chooses its branch by request code alone.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    /**
     * Camera output target, named once in onCreate from the time of creation, so every capture in
     * this activity instance is written to the same path.
     */
    private File tempFile; // 创建临时文件
    private File file;
    /**
     * Written by the download thread in onCreate and read by the handler when message 1 arrives.
     */
    private Bitmap bitmap;
    private String mNickName;

    private AlertDialog.Builder builder;
    private String userPhone,userphoto;

    BadgeView badge;
    private ImageView userinform_dot;
    /**
     * Starts at 0 and becomes 1 once the badge is shown; onClick hides the badge only when this is
     * 1.
     */
    private int issign = 0;//提示角标状态


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitAPP.getInstance().addActivity(this);
        setContentView(R.layout.user_center);

        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        initView();


        // issign starts at 0 in every new instance, so the badge on the user-info row is shown
        // each time this activity is created.
        if (issign == 0){
            badge = new BadgeView(this,userinform_view);
            badge.setTextColor(getResources().getColor(R.color.red));
            badge.setBadgeBackgroundColor(getResources().getColor(R.color.red));
            badge.setTextSize(8);
            badge.show();
            issign = 1;
        }


        // sharedPreferences is assigned in initView, so these reads depend on initView having run
        // first; the nickname falls back to a default text when none is stored.
        userPhone = sharedPreferences.getString(StaticClass.USERPHONE,"");
        mNickName = sharedPreferences.getString(StaticClass.NICKNAME,"示例学堂");
        userphoto_nackname.setText(mNickName);
        nickname.setText(mNickName);

        //加载头像图片
        userphoto = sharedPreferences.getString(StaticClass.USERPHOTO,"");
        // Network reads are not allowed on the main thread, so the download runs here and posts
        // message 1 for the handler to put the bitmap on the view; any exception is only printed,
        // and the view is left unchanged.
        new Thread(){
            @Override
            public void run() {
                try {
                    URL url = new URL("http://media.example/" + userphoto);
                    InputStream is = url.openStream();

                    bitmap = BitmapFactory.decodeStream(is);
                    handler.sendEmptyMessage(1);
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();



        // mkdir creates only the last path segment, so the parent directory must already exist for
        // this call to succeed.
        file = new File(Environment.getExternalStorageDirectory() + StaticClass.sdDir);
        if (!file.exists()) {
            file.mkdir();
        }
        // Named by getPhotoFileName, i.e. IMG_yyyyMMdd_HHmmss.jpg for the current second.
        tempFile = new File(file, getPhotoFileName());

    }

    //初始化控件
    private void initView(){
        titlebar_back_bt = (Button) this.findViewById(R.id.titlebar_back_bt);
        titlebar_back_bt.setOnClickListener(this);
        titlebar_title = (TextView) this.findViewById(R.id.titlebar_title);
        titlebar_title.setText("个人中心");

        setuserphoto_view = this.findViewById(R.id.setuserphoto_view);//设置用户头像
        changepassword_view = this.findViewById(R.id.changepassword_view);//修改密码
        changenickname_view = this.findViewById(R.id.changenickname_view);//修改昵称
        userinform_view = this.findViewById(R.id.userinform_view);//用户信息

        badge = new BadgeView(this,userinform_view);
        userphoto_nackname = (TextView) this.findViewById(R.id.userphoto_nackname);//用户头像旁边的昵称
        user_photo = (CircleImageView) this.findViewById(R.id.user_photo);//用户头像
        nickname = (TextView) this.findViewById(R.id.nickname);//修改昵称旁边的昵称
        userinform_dot = (ImageView) this.findViewById(R.id.userinform_dot);
        logout_bt = (Button) this.findViewById(R.id.logout_bt);//退出登录

        setuserphoto_view.setOnClickListener(this);
        changepassword_view.setOnClickListener(this);
        changenickname_view.setOnClickListener(this);
        userinform_view.setOnClickListener(this);
        logout_bt.setOnClickListener(this);

        // The editor created here is shared by the logout dialog and by the avatar upload
        // callback.
        sharedPreferences = this.getSharedPreferences(StaticClass.USERINFO,MODE_PRIVATE);
        editor = sharedPreferences.edit();


    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.titlebar_back_bt:
                finish();
                break;
            case R.id.setuserphoto_view://设置头像
                builder = new AlertDialog.Builder(UserCenterActivity.this);
                builder.setTitle(null);
                builder.setIcon(null);
                // The camera writes the full image to tempFile via EXTRA_OUTPUT, so
                // onActivityResult crops from tempFile rather than from the returned intent.
                builder.setPositiveButton("拍照", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                        startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
                    }
                });
                builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The gallery result carries the chosen image's URI, which
                        // onActivityResult reads with data.getData().
                        intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                    }
                });

                builder.show();
                break;
            case R.id.changepassword_view://修改密码
                intent = new Intent(UserCenterActivity.this,ChangePassActivity.class);
                startActivity(intent);
                break;
            case R.id.changenickname_view:
                intent = new Intent(UserCenterActivity.this,ChangeNickNameActivity.class);
                // Started for a result so the new nickname can be copied into both labels when
                // this screen returns.
                startActivityForResult(intent,NICKNAMETAG);
                break;
            case R.id.userinform_view:
                if (issign == 1){
                    badge.hide();
                }
                intent = new Intent(this,UserInformActivity.class);
                startActivity(intent);
                break;
            case R.id.logout_bt://退出登录
                builder = new AlertDialog.Builder(UserCenterActivity.this);
                builder.setTitle(null);
                builder.setIcon(null);
                builder.setMessage("确定退出登录吗？");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // clear removes every key in the user-info preferences, including the
                        // phone, nickname and photo values read in onCreate.
                        editor.clear();
                        editor.commit();
                        intent = new Intent(UserCenterActivity.this,MainLoginActivity.class);
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch feeds the next step: camera and gallery results go to a 150-pixel crop, and
        // the crop result goes to setPicToView. The camera branch checks resultCode because its
        // image is in tempFile; the others check for a non-null intent.
        switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO:// 当选择拍照时调用
                // 取消拍照时没有照片可裁剪
                if (resultCode == RESULT_OK)
                    startPhotoZoom(Uri.fromFile(tempFile), 150);
                break;
            case PHOTO_REQUEST_GALLERY:// 当选择从本地获取图片时
                // 做非空判断，当我们觉得不满意想重新剪裁的时候便不会报异常，下同
                if (data != null)
                    startPhotoZoom(data.getData(), 150);
                break;
            case PHOTO_REQUEST_CUT:// 返回的结果
                if (data != null)
                    setPicToView(data);
                break;
            case NICKNAMETAG:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // getString yields null when the nickname screen put no "nickname" extra
                        // in its bundle.
                        mNickName = bundle.getString("nickname");
                        userphoto_nackname.setText(mNickName);
                        nickname.setText(mNickName);
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    private void startPhotoZoom(Uri uri, int size) {
        // Asks the system crop activity for a square crop of size by size pixels, e.g. 150 gives
        // 150 by 150. With "return-data" true the cropped bitmap comes back inline in the result
        // extras, which setPicToView reads as "data".
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop=true是设置在开启的Intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 保存裁剪之后的图片数据
     *
     * @param picdata
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setPicToView(Intent picdata) {
        Bundle bundle = picdata.getExtras();
        if (bundle != null) {
            // The crop activity places the bitmap under "data" because return-data was requested
            // in startPhotoZoom.
            final Bitmap photo = bundle.getParcelable("data");

            //保存截图的图片到本地
            String urlpath = BitmapSaveUtil.saveFile(UserCenterActivity.this, "CUT_"+getPhotoFileName(), photo);

            //上传图片到服务器
            final File file = new File(urlpath);
            AsyncHttpClient client = HttpClientUtil.getClient();
            String url = StaticClass.ExamUrl + "user-app-modify_photo";
            RequestParams params = new RequestParams();
            params.put("username",userPhone);
            try {
                // Attaching a file throws FileNotFoundException when the saved path does not
                // exist; the upload is then abandoned with a toast and no dialog is shown.
                params.put("photo",file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(UserCenterActivity.this,"图片保存失败",Toast.LENGTH_LONG).show();
                return;
            }

            // Non-cancelable progress dialog, shown in onStart and closed in onFinish, which the
            // library calls after both success and failure.
            final Dialog dialog = new Dialog(UserCenterActivity.this,R.style.DialogProgress);
            Window window = dialog.getWindow();
            window.setContentView(R.layout.dialog_progress);
            TextView progress_msg = (TextView) window.findViewById(R.id.progress_msg);
            progress_msg.setText("正在上传...");
            dialog.setCancelable(false);
            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    dialog.show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String jsonStr = new String(responseBody);
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(jsonStr);
                        int code = jsonObject.getInt("code");
                        String message = jsonObject.getString("message");
                        // Only code 110000 counts as success: the result's usercoin string
                        // replaces the stored photo value, the cropped bitmap is shown, and a JPEG
                        // of it becomes this activity's result. Any other code just shows the
                        // server's message.
                        if (110000 == code){
                            JSONObject resultObject = jsonObject.getJSONObject("result");
                            String usercoin = resultObject.getString("usercoin");
                            editor.putString(StaticClass.USERPHOTO,usercoin);
                            editor.commit();

                            user_photo.setImageBitmap(photo);
                            //将新头像作为结果返回
                            Intent intent = new Intent();
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // Quality 100 keeps the JPEG as close as the format allows to the
                            // cropped bitmap passed back to the caller.
                            photo.compress(Bitmap.CompressFormat.JPEG,100,baos);
                            byte[] bitmapByte =  baos.toByteArray();
                            intent.putExtra("bitmap", bitmapByte);
                            // The caller gets result code 1 with the JPEG bytes under "bitmap".
                            setResult(1,intent);
                        }else {
                            Toast.makeText(UserCenterActivity.this,message,Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Toast.makeText(UserCenterActivity.this,"网络连接异常",Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    dialog.cancel();
                }
            });
        }
    }

    /**
     * 使用当前系统时间作为上传图片的名称
     *
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    private String getPhotoFileName() {
        // The quoted 'IMG' is literal text, so the name is IMG_ plus date and time to the second
        // plus .jpg, and two calls within the same second return the same name.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date)+".jpg";
    }

    /**
     * Built during field initialisation on the main thread, so it binds to the main looper and
     * handleMessage runs on the UI thread; only message 1 is acted on.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                case 1:
                    user_photo.setImageBitmap(bitmap);
                    break;
                default:
                        break;
            }
        }
    };
}
