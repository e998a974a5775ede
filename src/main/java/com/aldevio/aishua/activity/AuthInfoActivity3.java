/*
 * Handles the third step of real-name verification, which collects four photos: the user, both
 * sides of the ID card, and the bank card. chosePic records which slot was tapped in picType and
 * lets the user pick a gallery or camera source. onActivityResult loads the image, shows it in the
 * matching ImageView, re-encodes the file as Base64 JPEG and starts PhotoUploadTask with that
 * slot's field name. Submit requires all four local paths. It then builds an ordered request map
 * from the four URL fields, adds a digest-based MAC, encrypts the result and hands it to
 * RealNameAuthTask.
 */
package com.aldevio.aishua.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.aldevio.aishua.xml.MapFormatter;
import com.aldevio.aishua.session.AppSession;
import com.aldevio.aishua.task.PhotoUploadTask;
import com.aldevio.aishua.task.RealNameAuthTask;
import com.aldevio.aishua.util.ResourceUtil;
import com.aldevio.aishua.util.crypto.AesCipher;
import com.aldevio.aishua.util.crypto.HashUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 实名认证第三步
 */

public class AuthInfoActivity3 extends Activity implements View.OnClickListener {

    /*
     * 手动选择图片需要的变量
     */
    private Bitmap photoBitmap;
    /**
     * Raw bytes of the last gallery image, decoded once into photoBitmap for preview.
     */
    private byte[] photoBytes;
    /**
     * These four paths gate submission: onClick refuses to send while any of them is null or
     * empty.
     */
    public String userPicPath;  //用户照片路径
    public String idPicPath2;  //身份证反面照片路径
    public String idPicPath;    //身份证照片路径
    public String cardPicPath;  //银行卡照片路径

    private ImageView userImg;
    private ImageView idImg1;
    private ImageView idImg2;
    private ImageView cardImg;

    /*
     * 屏幕宽度（像素）
     */
    static int screenWidth;

    /*
     * 屏幕高度（像素）
     */
    static int screenHeight;
    /**
     * Submits the request. Its listener is this activity, and onClick does not check which view
     * was clicked.
     */
    private Button submitButton;

    /**
     * 提交状态dialog
     */
    public ProgressDialog progressDialog;
    /**
     * picType holds the tag of the tapped image view ("1" to "4") and decides which slot a
     * returning image fills. It is static, so every instance shares it.
     */
    public static int pickerMode = 1;
    public static String picType;
    /**
     * Read when the camera result (request 1) arrives. It must already name the capture file, or
     * the result is ignored.
     */
    String cameraPath;

    private String defaultCode = "199030";

    /**
     * Decode image from file path and encode it as a Base64 JPEG string
     */
    private static String encodeImage(String filePath) {
        // try to get an image
        Bitmap bitmap = null;
        // A null or empty path skips decoding, so the method returns null.
        if (filePath != null && filePath.length() > 0) {
            try {
                FileDescriptor fd;
                BitmapFactory.Options opts;
                FileInputStream fis = new FileInputStream(filePath);
                fd = fis.getFD();
                opts = new BitmapFactory.Options();
                // The first pass reads only the image dimensions into opts, without allocating
                // pixels.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFileDescriptor(fd, null, opts);
                fis.close();
                // Calculate inSampleSize
                int originalHeight = opts.outHeight;
                int originalWidth = opts.outWidth;
                int inSampleSize = 1;
                // The integer ratio of image to screen on each axis picks the larger factor. This
                // relies on onCreate having set the static screen size first. Example: a 3000x4000
                // image on a 1080x1920 screen gives 4000/1920=2 and 3000/1080=2. The values are
                // not greater, so the width ratio, 2, is used.
                if ((originalHeight / screenHeight) > (originalWidth / screenWidth)) {
                    inSampleSize = originalHeight / screenHeight;
                } else {
                    inSampleSize = originalWidth / screenWidth;
                }
                // The ratio is then multiplied to shrink the image further: 2 becomes 12, 3
                // becomes 12 on screens taller than 800 pixels and 6 otherwise, and 4 or more is
                // doubled. A ratio of 0 or 1 leaves the default, full size.
                if (inSampleSize > 1) {
                    if (inSampleSize == 2) {
                        opts.inSampleSize = inSampleSize * 6;
                    } else if (inSampleSize == 3) {
                        if (screenHeight > 800) {
                            opts.inSampleSize = inSampleSize * 4;
                        } else {
                            opts.inSampleSize = inSampleSize * 2;
                        }
                    } else {
                        opts.inSampleSize = inSampleSize * 2;
                    }
                }
                opts.inJustDecodeBounds = false;
                // The second decode produces real pixels at the chosen sample size.
                bitmap = BitmapFactory.decodeFile(filePath, opts);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // if get a image
        String imgStr = null;
        if (bitmap != null) {
            ByteArrayOutputStream out = null;
            try {
                out = new ByteArrayOutputStream();
                // The image is re-encoded as JPEG at quality 100. The Base64 text uses DEFAULT
                // flags, which insert line breaks. Any failure here leaves the result null.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                byte[] imgBytes = out.toByteArray();
                imgStr = Base64.encodeToString(imgBytes, Base64.DEFAULT);

            } catch (Exception e) {

            } finally {
                if (out != null) {
                    try {
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return imgStr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(this, "layout", "real_info_auth3"));
        userImg = (ImageView) findViewById(ResourceUtil.getResourceId(this, "id",
            "userImg"));
        idImg1 = (ImageView) findViewById(ResourceUtil.getResourceId(this, "id",
            "IDImg1"));
        idImg2 = (ImageView) findViewById(ResourceUtil.getResourceId(this, "id",
            "IDImg2"));
        cardImg = (ImageView) findViewById(ResourceUtil.getResourceId(this, "id",
            "cardImg"));
        submitButton = (Button) findViewById(ResourceUtil.getResourceId(this, "id",
            "submitBtn"));
        submitButton.setOnClickListener(this);
        // 获取屏幕大小
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The screen size is stored in static fields that encodeImage reads, so it is available to
        // that static helper.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public void back(View view) {

        this.finish();
    }

    public void chosePic(View view) {
        // The tapped view's tag identifies the photo slot. onActivityResult reads it later to
        // route the image.
        picType = view.getTag().toString();
        CharSequence[] sources = {"相册", "拍照"};
        new AlertDialog.Builder(this)
            .setTitle("选择图片")
            .setItems(sources, new PicSourceListener(this))
            .create().show();
    }

    /**
     * 相册或拍照返回
     */
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent imageReturnIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnIntent);

        ContentResolver cr = this.getContentResolver();

        String path = null;
        // Request 0 is the gallery. The chosen content URI is read fully into photoBytes for
        // preview. Its file path is then looked up through the "_data" column, because the upload
        // is re-encoded from a file path.
        if (requestCode == 0) {
            if (imageReturnIntent != null
                && !"".equals(imageReturnIntent)) {
                Uri originalUri = imageReturnIntent.getData();
                try {
                    //从相册获取流
                    InputStream in = cr.openInputStream(Uri.parse(originalUri.toString()));
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    while ((len = in.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                    }
                    photoBytes = bos.toByteArray();
                    bos.close();
                    in.close();
                    /* 解码图片 */
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inJustDecodeBounds is set and then cleared before decoding, so the only
                    // effect is a full decode at a fixed sample size of 3.
                    options.inJustDecodeBounds = true;
                    options.inDither = false;
                    options.inPurgeable = true;
                    options.inSampleSize = 3;
                    options.inJustDecodeBounds = false;
                    photoBitmap = photoBytes != null ? BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length, options) : null;

                    Cursor cursor = managedQuery(originalUri, new String[]{"_data"}, null, null, null);
                    int column_index = cursor.getColumnIndexOrThrow("_data");
                    cursor.moveToFirst();
                    /** 获取选中的图片的绝对路径 */
                    path = cursor.getString(column_index);
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                    Toast.makeText(this, "读取图片失败，请重新选择", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                return;
            }
        } else if (requestCode == 1) {
            // Request 1 is the camera. If cameraPath names a missing file, the method returns
            // without changing any slot. The preview is decoded at one-eighth size.
            try {
                File imageFile = new File(cameraPath);
                if (imageFile.exists()) {
                    path = cameraPath;
                } else {
                    return;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;//只得到bitmap宽、高
                options.inSampleSize = 8;
                options.inDither = false;
                options.inPurgeable = true;
                FileInputStream is = new FileInputStream(imageFile.getAbsolutePath());
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
                is.close();
                photoBitmap = bitmap;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The tag chooses the ImageView, the path field and the upload field name. For example,
        // tag "3" fills idImg2, sets idPicPath2 and uploads as "IDPIC2". An unknown tag does
        // nothing.
        if (picType.equals("1")) {
            userImg.setImageBitmap(photoBitmap);
            userPicPath = path;
            // The upload uses encodeImage on the file path, which is independent of the preview
            // bitmap's sampling.
            String base64 = encodeImage(userPicPath);
            new PhotoUploadTask(AuthInfoActivity3.this, AppSession.getInstance().getTerminalId(), base64, "MYPIC").execute();
        } else if (picType.equals("2")) {
            idImg1.setImageBitmap(photoBitmap);
            idPicPath = path;
            String base64 = encodeImage(idPicPath);
            new PhotoUploadTask(AuthInfoActivity3.this, AppSession.getInstance().getTerminalId(), base64, "IDPIC").execute();
        } else if (picType.equals("3")) {
            idImg2.setImageBitmap(photoBitmap);
            idPicPath2 = path;
            String base64 = encodeImage(idPicPath2);
            new PhotoUploadTask(AuthInfoActivity3.this, AppSession.getInstance().getTerminalId(), base64, "IDPIC2").execute();
        } else if (picType.equals("4")) {
            cardImg.setImageBitmap(photoBitmap);
            cardPicPath = path;
            String base64 = encodeImage(cardPicPath);
            new PhotoUploadTask(AuthInfoActivity3.this, AppSession.getInstance().getTerminalId(), base64, "CARDPIC").execute();
        }

    }

    /**
     * URLs for the four photos. They are public so other code can set them, and onClick sends them
     * exactly as they are when submit is pressed.
     */
    public String myPicUrl;
    public String idPicUrl;
    public String cardPicUrl;
    public String cardPic2Url;

    public void onClick(View v) {
        if (userPicPath == null || userPicPath.equals("")
            || idPicPath == null || idPicPath.equals("")
            || idPicPath2 == null || idPicPath2.equals("")
            || cardPicPath == null || cardPicPath.equals("")) {
            Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
        } else {
            progressDialog = new ProgressDialog(AuthInfoActivity3.this);
            progressDialog.setMessage("请稍候...");
            progressDialog.setCancelable(false);
            Window dialogWindow = progressDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.alpha = 0.5f;
            dialogWindow.setAttributes(lp);
            progressDialog.show();

            // LinkedHashMap keeps insertion order, so MapFormatter sees the keys in the same order
            // each time. This matters because its output is digested for the MAC.
            Map<String, String> requestMap = new LinkedHashMap<String, String>();
            requestMap.put("TRANCODE", "P77022");
            requestMap.put("PHONENUMBER", AppSession.getInstance().getTerminalId());
            requestMap.put("CARDPIC", cardPicUrl);
            requestMap.put("MYPIC", myPicUrl);
            requestMap.put("IDPICURL", idPicUrl);
            requestMap.put("CARDPIC2", cardPic2Url);
            // The MAC is the digest of the map formatted before the PACKAGEMAC key exists. The map
            // is then formatted a second time, including the MAC, to form the payload.
            requestMap.put("PACKAGEMAC", HashUtil.digest(MapFormatter.format(requestMap)));
            requestData = MapFormatter.format(requestMap);
            // The formatted payload is encrypted to hex with a key derived by HashUtil.digest, and
            // the ciphertext is what RealNameAuthTask receives.
            requestData = AesCipher.encryptHex(requestData, HashUtil.digest("dynamicode"));
            new RealNameAuthTask(this, requestData).execute();
        }
    }

    private String requestData;
}
