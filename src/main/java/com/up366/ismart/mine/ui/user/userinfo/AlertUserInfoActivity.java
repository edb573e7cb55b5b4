/*
 * Shows the signed-in user's profile and lets each field be edited. initData fills the labels from
 * the locally loaded UserInfo. Text fields open separate editor activities, while gender and
 * birthday are picked in dialogs here and sent straight to IAlertInfoMgr. A new photo comes from
 * the camera or the gallery, goes through a 200x200 crop, and is then written to a file and
 * uploaded; the static picFile carries the temp file path across the separate onActivityResult
 * calls. Edit results come back as EventBus events, and a code of 0 triggers a reload of the
 * profile from the web; login reloads the screen and logout closes it.
 */
package com.up366.ismart.mine.ui.user.userinfo;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.FragmentTransaction;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.log.Logger;
import com.up366.common.utils.BitmapUtil;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.JumperUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.ismart.R;
import com.up366.ismart.common.event_bus.AlertUserAccountName;
import com.up366.ismart.common.event_bus.AlertUserBirth;
import com.up366.ismart.common.event_bus.AlertUserClass;
import com.up366.ismart.common.event_bus.AlertUserEmailPhone;
import com.up366.ismart.common.event_bus.AlertUserGender;
import com.up366.ismart.common.event_bus.AuthLoginSuccess;
import com.up366.ismart.common.event_bus.AuthLogout;
import com.up366.ismart.common.logic.log.UMeng;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.ui.baseui.BaseActivity;
import com.up366.ismart.common.ui.widget.CircleImageView;
import com.up366.ismart.common.utils.TimeUtils;
import com.up366.ismart.common.utils.file.FileHelper;
import com.up366.ismart.mine.logic.alertuserinfo.IAlertInfoMgr;
import com.up366.ismart.mine.logic.personalinfo.IPersonalMgr;
import com.up366.ismart.mine.logic.personalinfo.UserInfo;
import com.up366.ismart.mine.ui.user.userinfo.alertBirth.MyDatePickerDialog;
import com.up366.ismart.mine.ui.user.userinfo.alertgender.SimpleSelectDialog;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

@ContentView(R.layout.menus_alert_userinfo)
public class AlertUserInfoActivity extends BaseActivity implements
        SimpleSelectDialog.OnSimpleClickListener {
    /**
     * fromType values put in the Bundle so that a shared editor activity knows which field it
     * edits. ACCOUNT and NAME both open AlertAccountNameActivity, and EMAIL and PHONE both open
     * AlertEmailMobileActivity.
     */
    public static final int TYPE_ACCOUNT = 1, TYPE_NAME = 2, TYPE_EMAIL = 3,
            TYPE_PHONE = 4, TYPE_CLASS = 5;
    /**
     * Snapshot loaded in initData. onClick reads the values from it to prefill the editors, so it
     * is only as fresh as the last initData call.
     */
    private UserInfo info;

    // 拍照
    private static File picFile;
    /**
     * Request codes that onActivityResult switches on, so they must stay distinct. picFile above
     * is static, so its path outlives a re-created instance of this activity while the process
     * lives. That matters because the camera and crop screens return later.
     */
    private static final int TAKEPHOTO = 100;
    private static final int GETLOCALPHOTO = 200;
    private static final int PHOTO_REQUEST_CUT = 300;
    /**
     * Edge length in pixels passed to startPhotoZoom, giving a square 200x200 crop output.
     */
    private final int picSize = 200;

    @ViewInject(R.id.menus_alert_user_cv_photo)
    private CircleImageView cvPhoto;
    @ViewInject(R.id.menus_alert_user_tv_gender)
    private TextView tvGender;
    @ViewInject(R.id.menus_alert_user_tv_account)
    private TextView tvAccount;
    @ViewInject(R.id.menus_alert_user_tv_name)
    private TextView tvName;
    @ViewInject(R.id.menus_alert_user_tv_birthday)
    private TextView tvBirthday;
    @ViewInject(R.id.menus_alert_user_tv_email)
    private TextView tvEmail;
    @ViewInject(R.id.menus_alert_user_tv_phone)
    private TextView tvPhone;
    @ViewInject(R.id.menus_alert_user_tv_school)
    private TextView tvSchool;
    @ViewInject(R.id.menus_alert_user_tv_class)
    private TextView tvClass;

    /**
     * Anchor for the photo popup, which is shown at its bottom edge.
     */
    @ViewInject(R.id.alert_user_root)
    private LinearLayout llRoot;

    @ViewInject(R.id.menus_alert_user_ll_photo)
    private LinearLayout llPhoto;
    @ViewInject(R.id.menus_alert_user_ll_account)
    private LinearLayout llAccount;
    @ViewInject(R.id.menus_alert_user_ll_name)
    private LinearLayout llName;
    @ViewInject(R.id.menus_alert_user_ll_email)
    private LinearLayout llEmail;
    @ViewInject(R.id.menus_alert_user_ll_phone)
    private LinearLayout llPhone;
    @ViewInject(R.id.menus_alert_user_ll_class)
    private LinearLayout llClass;
    @ViewInject(R.id.menus_alert_user_ll_school)
    private LinearLayout llSchool;
    /**
     * Both are set anew by each alertPhoto call. Every popup button listener dismisses pop and
     * clears ll_popup's animation.
     */
    private LinearLayout ll_popup;
    private PopupWindow pop = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtils.register(this);
        // Views must be injected before initData, which writes to them.
        ViewUtils.inject(this);
        initData();
    }

    /**
     * Gender 0 shows 女 and any other value shows 男, the same mapping onSimpleSelect uses. The
     * birthday is joined without padding, so year 2010, month 3, day 5 shows as 2010-3-5, whereas
     * a date picked later is formatted yyyy-MM-dd as 2010-03-05.
     */
    private void initData() {
        info = ContextMgr.getService(IPersonalMgr.class).loadUserInfo();
        assert cvPhoto != null;
        // The default image stays visible until BitmapMgr delivers the photo at the stored URL.
        cvPhoto.setImageResource(R.drawable.gerenxinxi_user_photo);
        BitmapMgr.display(cvPhoto, info.getPhotoUrl());
        tvAccount.setText(info.getUsername());
        tvName.setText(info.getRealname());
        tvGender.setText(info.getGender() == 0 ? "女" : "男");
        tvBirthday.setText(info.getBirthYear() + "-" + info.getBirthMonth()
                + "-" + info.getBirthDay());
        tvEmail.setText(info.getEmail());
        tvPhone.setText(info.getMobile());
        tvSchool.setText(info.getOrganName());
        tvClass.setText(info.getClassName());
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟
        MobclickAgent.onPageStart(getClass().getSimpleName());
        // Page start here and page end in onPause form a pair, both named by the class's simple
        // name.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @OnClick({R.id.alert_user_title_back, R.id.menus_alert_user_ll_photo,
            R.id.menus_alert_user_ll_account, R.id.menus_alert_user_ll_name,
            R.id.menus_alert_user_ll_gender, R.id.menus_alert_user_ll_birthday,
            R.id.menus_alert_user_ll_class, R.id.menus_alert_user_ll_email,
            R.id.menus_alert_user_ll_phone,
            R.id.menus_alert_user_ll_change_password, 2131624912})
    public void onClick(View v) {
        // A fresh Bundle per click holds only the keys for the chosen row. Branches that start no
        // activity leave it unused.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.alert_user_title_back:
                finish();
                break;
            case R.id.menus_alert_user_ll_photo:// 点击我的头像
                alertPhoto();
                break;
            case R.id.menus_alert_user_ll_account:// 用户名
                bundle.putInt("fromType", TYPE_ACCOUNT);
                bundle.putString("userName", info.getUsername());
                JumperUtils.JumpTo(this, AlertAccountNameActivity.class, bundle);
                break;
            case R.id.menus_alert_user_ll_name:// 真实姓名
                bundle.putInt("fromType", TYPE_NAME);
                bundle.putString("realName", info.getRealname());
                JumperUtils.JumpTo(this, AlertAccountNameActivity.class, bundle);
                break;
            case R.id.menus_alert_user_ll_gender:// 性别
                selectGender();
                break;
            case R.id.menus_alert_user_ll_birthday:// 生日
                selectBirthday();
                break;
            // The class row opens the school-and-class editor with both names, the organ and class
            // ids, and the class code, all taken from info.
            case R.id.menus_alert_user_ll_class:// 学校
                bundle.putString("schoolName", info.getOrganName());
                bundle.putString("className", info.getClassName());
                bundle.putInt("organId", info.getOrganId());
                bundle.putInt("classId", info.getClassId());
                bundle.putString("classCode", info.getClassCode());
                JumperUtils.JumpTo(this, AlertSchoolClassActivity.class, bundle);
                break;
            case R.id.menus_alert_user_ll_email:// 邮箱
                bundle.putInt("fromType", TYPE_EMAIL);
                bundle.putString("email", info.getEmail());
                JumperUtils.JumpTo(this, AlertEmailMobileActivity.class, bundle);
                break;
            case R.id.menus_alert_user_ll_phone:// 手机
                bundle.putInt("fromType", TYPE_PHONE);
                bundle.putString("phone", info.getMobile());
                JumperUtils.JumpTo(this, AlertEmailMobileActivity.class, bundle);
                break;
            case R.id.menus_alert_user_ll_change_password:// 修改密码
                JumperUtils.JumpTo(this, AlertPasswordActivity.class);
                break;
        }
    }

    // 修改头像
    private void alertPhoto() {
        // 显示对话框
        pop = new PopupWindow(this);
        View view = getLayoutInflater().inflate(
                R.layout.act_show_addimg_popupwindows, null);

        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // On older platform versions a PopupWindow only reacts to outside touches and the back key
        // when it has a background. This empty drawable is therefore needed together with the two
        // flags below.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        RelativeLayout parent = (RelativeLayout) view
                .findViewById(R.id.parent);
        Button bt1 = (Button) view
                .findViewById(R.id.item_popupwindows_camera);
        Button bt2 = (Button) view
                .findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = (Button) view
                .findViewById(R.id.item_popupwindows_cancel);
        // Tapping the surrounding parent area acts like cancel.
        parent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The action starts before the popup is dismissed. If it returns early because
                // there is no network, the popup still closes.
                takePictureToPhoto();
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getLocalPicToPhoto();
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        pop.showAtLocation(llRoot, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onSimpleSelect(int position) {
        // Index of the gender currently shown, read from the label because info is not updated
        // here. For example, with 男 shown (1) and position 0 picked, the label becomes 女 and 0 is
        // sent; picking 男 again sends nothing.
        int shownGender = "女".equals(tvGender.getText().toString()) ? 0 : 1;
        // Positions follow the array order in selectGender: 0 is 女 and 1 is 男.
        if (position == 0) {
            tvGender.setText("女");
        } else {
            tvGender.setText("男");
        }
        if (position != shownGender) {
            ContextMgr.getService(IAlertInfoMgr.class).alertUserGenderToWeb(
                    position);
        }
    }

    private void selectBirthday() {
        // The picker opens on today's date rather than the stored birthday, and the same calendar
        // also caps the selectable range.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        final MyDatePickerDialog datePickerDialog = new MyDatePickerDialog(
                this, null, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DatePicker datePicker = datePickerDialog.getDatePicker();
                        int year = datePicker.getYear();
                        // DatePicker months run from 0 to 11, while the web call gets 1 to 12.
                        // Picking 5 March 2010 gives getMonth() 2 and month 3, so the call is
                        // alertUserBirthToWeb(2010, 3, 5).
                        int month = datePicker.getMonth() + 1;
                        int day = datePicker.getDayOfMonth();
                        // Calendar 的月份从 0 开始
                        calendar.set(year, month - 1, day);
                        // The label is set right away, before the web result arrives through an
                        // AlertUserBirth event.
                        tvBirthday.setText(TimeUtils.getTimeStringByMill(
                                calendar.getTimeInMillis(), "yyyy-MM-dd"));
                        ContextMgr
                                .getService(IAlertInfoMgr.class)
                                .alertUserBirthToWeb(year, month, day);
                    }
                });
        datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE,
                getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        // Runs before show, while calendar still holds the current time, so no future date can be
        // picked. The positive button later reuses and overwrites this calendar.
        datePickerDialog.getDatePicker().setMaxDate(
                calendar.getTimeInMillis());
        datePickerDialog.show();
    }

    private void selectGender() {
        SimpleSelectDialog dialog = new SimpleSelectDialog();
        Bundle bundle = new Bundle();
        bundle.putString("genderTitle", "选择性别");
        String[] genderList = {"女", "男"};
        bundle.putStringArray("genderList", genderList);
        dialog.setArguments(bundle);
        FragmentTransaction transaction = getFragmentManager()
                .beginTransaction();
        // commitAllowingStateLoss lets the dialog be added even after the activity state was
        // saved, where commit would throw. The tag is "0".
        transaction.add(dialog, String.valueOf(0));
        transaction.commitAllowingStateLoss();
    }

    /**
     * 拍照
     */
    private void takePictureToPhoto() {
        // Network is checked up front because the picture ends in an upload. Without a connection
        // no file is created and the camera is not opened.
        if (!NetworkStatus.isConnected()) {
            showToastMessage("请联网...");
            return;
        }
        UMeng.newEvent("user_photo");
        // 拍照
        String photoCachePath = FileHelper.getImgCacheDir()
                + UUID.randomUUID().toString() + ".jpg";
        Logger.debug("UUUUU - photoCachePath:" + photoCachePath);
        // picFile is the camera's output target through EXTRA_OUTPUT, and later it is the crop
        // source in onActivityResult for TAKEPHOTO.
        picFile = new File(photoCachePath);
        Intent openCamera = new Intent("android.media.action.IMAGE_CAPTURE");
        openCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picFile));
        // startActivityForResult throws ActivityNotFoundException when no app handles the intent.
        // It is caught here and reported as an unavailable camera.
        try {
            startActivityForResult(openCamera, TAKEPHOTO);
        } catch (Exception e) {
            Logger.error("start IMAGE_CAPTURE error ...", e);
            showToastMessage("照相机不可用...");
        }
    }

    /**
     * 从相册获取图片
     */
    private void getLocalPicToPhoto() {
        if (!NetworkStatus.isConnected()) {
            showToastMessage("请联网...");
            return;
        }
        // Asks any app that can return an image. The reply Uri is resolved to a file path in
        // onActivityResult.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            startActivityForResult(intent, GETLOCALPHOTO);
        } catch (Exception e) {
            Logger.error("start IMAGE_CAPTURE error ...", e);
            showToastMessage("照相机不可用...");
        }
    }

    @SuppressLint("NewApi") @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKEPHOTO:
                    // Crops the file the camera wrote to. The crop result later overwrites this
                    // same file in saveUsePhoto.
                    if (picFile != null) {
                        startPhotoZoom(Uri.fromFile(picFile), picSize);
                    }
                    break;
                case GETLOCALPHOTO:
                    Uri originalUri = data.getData();
                    if (originalUri != null) {
                        String picPath = null;
                        ContentResolver resolver = getContentResolver();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};// 只有这个结果是要的，其他都无效
                        // First attempt: ask the content provider behind the Uri for its DATA
                        // column, which holds the file path.
                        Cursor cursor = resolver.query(originalUri,
                                filePathColumn, null, null, null);
                        // On API 19 and above, a path containing a colon is treated as a document
                        // id. The part after the first colon is looked up as an _ID in the
                        // external images table. For a path like /document/image:42 the query runs
                        // with _ID = 42, and its cursor replaces the first one.
                        if (Build.VERSION.SDK_INT > 18
                                && requestCode == GETLOCALPHOTO) {// >= Build.VERSION_CODES.KITKAT
                            picPath = originalUri.getPath();
                            if (!TextUtils.isEmpty(picPath)
                                    && picPath.contains(":")) {
                                String wholeID = picPath.split(":")[1];// 图片ID
                                picPath = null;
                                cursor = resolver.query(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        filePathColumn,
                                        MediaStore.Images.Media._ID + "=?",
                                        new String[]{wholeID}, null);
                            }
                        }

                        // Takes the path from the first row. With no row the earlier picPath value
                        // stands, as the note below describes.
                        if (cursor != null && cursor.moveToFirst()) {
                            int column_index = cursor.getColumnIndex(filePathColumn[0]);
                            picPath = cursor.getString(column_index);
                            cursor.close();
                        }
                        // If no row was found, picPath keeps the raw Uri path when no _ID lookup
                        // was made, and is null otherwise.
                        File localFile = picPath != null ? new File(picPath) : null;

                        // startPhotoZoom only launches the crop screen. Its result comes later,
                        // after picFile below has been replaced, so saveUsePhoto writes to the new
                        // temp file.
                        if (localFile != null) {
                            startPhotoZoom(Uri.fromFile(localFile), picSize);
                        }
                        // The crop result goes to a temp file, never over the picked one.
                        picFile = new File(FileHelper.getImgCacheDir()
                                + UUID.randomUUID().toString() + ".jpg");
                    }
                    break;

                case PHOTO_REQUEST_CUT:
                    // The cropped bitmap arrives in the extras because the crop intent sets
                    // return-data.
                    if (data != null)
                        saveUsePhoto(data);
                    break;
                default:
                    break;
            }
        }
    }

    // 裁剪图片
    private void startPhotoZoom(Uri uri, int size) {
        // Requests a 1:1 aspect ratio with a size by size output. return-data true puts the
        // resulting bitmap in the reply extras under "data", which saveUsePhoto reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    // 保存裁剪之后的图片数据
    private void saveUsePhoto(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            if (photo == null) {
                Logger.error("photo = bundle.getParcelable(\"data\") = null");
                return;
            }
            // picFile is either the camera temp file or a temp file made for a gallery pick. The
            // cropped bitmap is written over it before upload.
            final String photoPath = picFile.getAbsolutePath();
            // Any old content at the path is deleted first, then the bitmap is written, and that
            // path is uploaded.
            FileHelper.deleteFile(photoPath);
            BitmapUtil.saveMyBitmap(photoPath, photo);// 保存图片
            showToastMessage("更新中...");
            ContextMgr.getService(IPersonalMgr.class).uploadPhoto(photoPath,
                    new IPersonalMgr.SyncInfoResult() {
                        @Override
                        public void onResult(int errCode, String message) {
                            // The profile is reloaded from the web whether the upload succeeded or
                            // not, and the temp file is deleted in both cases.
                            ContextMgr.getService(IPersonalMgr.class)
                                    .loadPersonInfoFromWeb();// 头像更新成功或失败都去刷新用户信息
                            FileHelper.deleteFile(photoPath);
                            if (errCode == 0) {
                                showToastMessage("头像更新成功");
                                UMeng.newEvent("user_photo_success");
                                UserInfo userinfo = ContextMgr
                                        .getService(IPersonalMgr.class)
                                        .loadUserInfo();
                                String photoUrl = userinfo.getPhotoUrl();
                                // On success, the disk cache file for the photo URL, if there is
                                // one, is overwritten with the cropped bitmap. The cache for that
                                // URL is then cleared and reloaded, and cvPhoto shows the bitmap
                                // directly.
                                File imgFile = BitmapMgr
                                        .getBitmapFileFromDiskCache(photoUrl);
                                if (imgFile != null) {
                                    String path = imgFile.getAbsolutePath();
                                    FileHelper.deleteFile(path);
                                    BitmapUtil.saveMyBitmap(path, photo);// 保存图片
                                }
                                BitmapMgr.clearCache(photoUrl);
                                BitmapMgr.loadImage(photoUrl);
                                cvPhoto.setImageBitmap(photo);

                            } else {
                                showToastMessage("头像更新失败：" + message);
                                UMeng.newEvent("user_photo_failed");
                            }
                        }
                    });
        }
    }

    // 成功则刷新用户信息
    public void refreshPersonInfoFromWeb(int code) {
        // Only code 0 counts as success and triggers the web reload; any other code leaves just
        // the toast.
        if (code == 0)
            ContextMgr.getService(IPersonalMgr.class).loadPersonInfoFromWeb();
    }

    // ---------------------EventBus广播------------------------------

    public void onEventMainThread(AlertUserEmailPhone event) {
        // Each edit-result handler below shows the event's message and passes its code to
        // refreshPersonInfoFromWeb.
        showToastMessage(event.getInfo());
        refreshPersonInfoFromWeb(event.getCode());
    }

    public void onEventMainThread(AlertUserGender event) {
        showToastMessage(event.getInfo());
        refreshPersonInfoFromWeb(event.getCode());
    }

    public void onEventMainThread(AlertUserBirth event) {
        showToastMessage(event.getInfo());
        refreshPersonInfoFromWeb(event.getCode());
    }

    public void onEventMainThread(AlertUserAccountName event) {
        showToastMessage(event.getInfo());
        refreshPersonInfoFromWeb(event.getCode());
    }

    public void onEventMainThread(AlertUserClass event) {
        showToastMessage(event.getInfo());
        refreshPersonInfoFromWeb(event.getCode());
    }

    public void onEventMainThread(AuthLoginSuccess e) {
        // A new login reloads info and every label from the local store.
        initData();
    }

    public void onEventMainThread(AuthLogout e) {
        AlertUserInfoActivity.this.finish();
    }

}
