/*
 * Shows the signed-in user's profile and lets the user edit it. initData reads a UserInfo snapshot
 * from IPersonalMgr and fills the rows. onClick either opens an editing activity with the current
 * values or opens a local dialog for gender, birthday or photo. Gender and birthday changes go to
 * IAlertInfoMgr. A photo passes through permission request, camera or gallery, crop and upload.
 * Outcomes arrive as bus events, which show a message and reload the profile from the server;
 * UserInfoUpdate then refills the views. The activity registers with EventBusUtils in onCreate and
 * unregisters in onDestroy.
 */
package com.up366.mobile.mine.user.userinfo;

import android.app.FragmentTransaction;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.log.Logger;
import com.up366.common.utils.BitmapUtil;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.FileUtils;
import com.up366.common.utils.JumperUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.common.StringUtils;
import com.up366.logic.common.event_bus.AlertUserAccountName;
import com.up366.logic.common.event_bus.AlertUserBirth;
import com.up366.logic.common.event_bus.AlertUserClass;
import com.up366.logic.common.event_bus.AlertUserEmailPhone;
import com.up366.logic.common.event_bus.AlertUserGender;
import com.up366.logic.common.event_bus.AuthLoginSuccess;
import com.up366.logic.common.event_bus.AuthLogout;
import com.up366.logic.common.event_bus.UserInfoUpdate;
import com.up366.logic.common.logic.log.UMeng;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.TimeUtils;
import com.up366.logic.common.utils.file.FileHelper;
import com.up366.logic.mine.logic.alertuserinfo.IAlertInfoMgr;
import com.up366.logic.mine.logic.personalinfo.IPersonalMgr;
import com.up366.logic.mine.logic.personalinfo.UserInfo;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.RefreshViewUtil;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.common.ui.baseui.IPermissionsCallback;
import com.up366.mobile.common.views.CircleImageView;
import com.up366.mobile.common.utils.PermissionUtils;
import com.up366.mobile.mine.user.userinfo.alertBirth.MyDatePickerDialog;
import com.up366.mobile.mine.user.userinfo.alertgender.SimpleSelectDialog;
import com.valvoria.pullrefreshlibrary.PullRefreshLayout;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

/**
 * 用户信息activity
 *
 */
@ContentView(R.layout.menus_alert_userinfo)
public class AlertUserInfoActivity extends BaseActivity implements SimpleSelectDialog.OnSimpleClickListener {
    /**
     * Values for the "fromType" bundle key, which tell the shared editing activities which field
     * is being edited. Each value must stay distinct.
     */
    public static final int TYPE_ACCOUNT = 1;
    public static final int TYPE_NAME = 2;
    public static final int TYPE_EMAIL = 3;
    public static final int TYPE_PHONE = 4;
    public static final int TYPE_CLASS = 5;
    public static final int TYPE_STUID = 6;

    @ViewInject(R.id.menus_alert_user_cv_photo)
    private CircleImageView cvPhoto;
    @ViewInject(R.id.menus_alert_user_ll_account)
    private LinearLayout llAccount;
    @ViewInject(R.id.menus_alert_user_ll_name)
    private LinearLayout llName;
    @ViewInject(R.id.menus_alert_user_ll_phone)
    private LinearLayout llPhone;
    @ViewInject(R.id.menus_alert_user_ll_email)
    private LinearLayout llEmail;
    @ViewInject(R.id.menus_alert_user_ll_class)
    private LinearLayout llClass;
    @ViewInject(R.id.menus_alert_user_ll_photo)
    private LinearLayout llPhoto;
    @ViewInject(R.id.menus_alert_user_ll_school)
    private LinearLayout llSchool;
    @ViewInject(R.id.alert_userinfo_rl)
    private RelativeLayout rlAlertAll;
    @ViewInject(R.id.alert_user_root)
    private LinearLayout llRoot;
    @ViewInject(R.id.menus_alert_user_tv_email)
    private TextView tvEmail;
    @ViewInject(R.id.menus_alert_user_tv_account)
    private TextView tvAccount;
    @ViewInject(R.id.menus_alert_user_tv_name)
    private TextView tvName;
    @ViewInject(R.id.menus_alert_user_tv_phone)
    private TextView tvPhone;
    @ViewInject(R.id.menus_alert_user_tv_class)
    private TextView tvClass;
    @ViewInject(R.id.menus_alert_user_tv_school)
    private TextView tvSchool;
    @ViewInject(R.id.mui_user_info_refresh)
    private PullRefreshLayout refreshLayout;
    @ViewInject(R.id.menus_alert_user_student_id)
    private LinearLayout menusStudentId;
    @ViewInject(R.id.menus_alert_user_student_id_num)
    private TextView tvStudentId;
    @ViewInject(R.id.menus_alert_user_tv_gender)
    private TextView tvGender;
    @ViewInject(R.id.menus_alert_user_tv_birthday)
    private TextView tvBirthday;

    private LinearLayout ll_popup;
    private PopupWindow pop = null;

    /**
     * Request codes that onActivityResult switches on to tell the camera, gallery and crop results
     * apart, so the three values must differ.
     */
    final private static int PHOTO_REQUEST_CUT = 300;
    final private static int TAKEPHOTO = 100;
    final private static int GETLOCALPHOTO = 200;
    /**
     * Edge length in pixels of the square crop, passed as both outputX and outputY, so a cropped
     * avatar is 200 x 200.
     */
    final private int picSize = 200;
    /**
     * The file the camera writes to, later replaced by the picked gallery file. Because it is
     * static, all instances of the activity share it and it outlives any one of them, so it still
     * holds the path when the camera result comes back.
     */
    private static File picFile;

    /**
     * Profile snapshot from the last initData call. onClick reads it for the bound-mobile check
     * and for bundle extras, and onSimpleSelect compares the chosen gender with it.
     */
    private UserInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers before views are filled, so this instance is already subscribed when the first
        // login or update events are posted.
        EventBusUtils.register(this);
        // Must run before initView and initData because both use injected views.
        ViewUtils.inject(this);
        initView();
        initData();
    }
    private void initView(){
        // A pull-down asks IPersonalMgr to reload the profile from the server. The spinner is
        // stopped only in the UserInfoUpdate handler at the end of the class.
        RefreshViewUtil.initRefreshView("UserInfoFragment", refreshLayout,
                new RefreshViewUtil.OnRefresh() {
                    @Override
                    public void onRefresh(String label) {
                        ContextMgr.getService(IPersonalMgr.class).loadPersonInfoAgainFromWeb();
                    }
                });
    }
    private void initData() {
        // The result is dereferenced right away without a null check, so loadUserInfo must return
        // a UserInfo here.
        info = ContextMgr.getService(IPersonalMgr.class).loadUserInfo();
        //界面初始化
        assert cvPhoto != null;
        BitmapDisplayConfig bdc = new BitmapDisplayConfig();
        BitmapMgr.display(cvPhoto, info.getPhotoUrl(), bdc);
        tvAccount.setText(info.getUsername());
        tvName.setText(info.getRealname());
        // A gender of 0 shows as 女 and any other value as 男. This matches the order {"女", "男"} in
        // selectGender, so list positions equal gender codes.
        tvGender.setText(info.getGender() == 0?"女":"男");
        // Parts are joined without padding, so year 2001, month 3, day 7 shows as "2001-3-7".
        // After an edit, the picker writes "2001-03-07" in yyyy-MM-dd form.
        tvBirthday.setText(info.getBirthYear() + "-" + info.getBirthMonth() + "-" + info.getBirthDay());
        tvEmail.setText(info.getEmail());
        tvPhone.setText(info.getMobile());
        tvSchool.setText(info.getOrganName());
        tvClass.setText(info.getClassName());
        tvStudentId.setText(info.getStuId());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and resume here pair with page end and pause in onPause, so each visit is
        // counted once per foreground period.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the subscription made in onCreate, so events stop reaching a destroyed
        // activity.
        EventBusUtils.unregister(this);
    }

    /**
     * Every edit row except the phone row first requires a bound mobile number. Without one, the
     * row shows a toast and leaves the switch without opening anything.
     */
    @OnClick({R.id.alert_user_title_back,
            R.id.menus_alert_user_ll_photo,
            R.id.menus_alert_user_ll_account,
            R.id.menus_alert_user_ll_name,
            R.id.menus_alert_user_ll_gender,
            R.id.menus_alert_user_ll_birthday,
            R.id.menus_alert_user_ll_class,
            R.id.menus_alert_user_student_id,
            R.id.menus_alert_user_ll_email,
            R.id.menus_alert_user_ll_phone,
            R.id.menus_alert_user_ll_change_password,
            R.id.menus_alert_user_ll_school})
    public void onClick(View view) {
        // A new bundle for each click, filled only for the screens that need extras.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.alert_user_title_back:
                finish();
                break;
            case R.id.menus_alert_user_ll_photo:
                if (StringUtils.isEmptyOrNull(info.getMobile())) {
                    showToastMessage("请先绑定手机号，再做修改！");
                    break;
                }
                initSheetDialog();
                break;
            case R.id.menus_alert_user_ll_account:
                if (StringUtils.isEmptyOrNull(info.getMobile())) {
                    showToastMessage("请先绑定手机号，再做修改！");
                    break;
                }
                // Account, name and student id all open AlertAccountNameActivity. fromType picks
                // the field, and the current value travels under a field-specific key.
                bundle.putInt("fromType", TYPE_ACCOUNT);
                bundle.putString("userName", info.getUsername());
                JumperUtils.JumpTo(this, AlertAccountNameActivity.class, bundle);
                break;
            case R.id.menus_alert_user_ll_name:
                if (StringUtils.isEmptyOrNull(info.getMobile())) {
                    showToastMessage("请先绑定手机号，再做修改！");
                    break;
                }
                bundle.putInt("fromType", TYPE_NAME);
                bundle.putString("realName", info.getRealname());
                JumperUtils.JumpTo(this, AlertAccountNameActivity.class, bundle);
                break;
            case R.id.menus_alert_user_ll_gender:
                if (StringUtils.isEmptyOrNull(info.getMobile())) {
                    showToastMessage("请先绑定手机号，再做修改！");
                    break;
                }
                selectGender();
                break;
            case R.id.menus_alert_user_ll_birthday:
                if (StringUtils.isEmptyOrNull(info.getMobile())) {
                    showToastMessage("请先绑定手机号，再做修改！");
                    break;
                }
                selectBirthday();
                break;
            case R.id.menus_alert_user_ll_class:
                if (StringUtils.isEmptyOrNull(info.getMobile())) {
                    showToastMessage("请先绑定手机号，再做修改！");
                    break;
                }
                // The class editor gets both names and ids of the current school and class, plus
                // the class code.
                bundle.putString("schoolName", info.getOrganName());
                bundle.putString("className", info.getClassName());
                bundle.putInt("organId", info.getOrganId());
                bundle.putInt("classId", info.getClassId());
                bundle.putString("classCode", info.getClassCode());

                JumperUtils.JumpTo(this, AlertSchoolClassActivity.class, bundle);
                break;
            case R.id.menus_alert_user_student_id:
                if (StringUtils.isEmptyOrNull(info.getMobile())) {
                    showToastMessage("请先绑定手机号，再做修改！");
                    break;
                }
                bundle.putInt("fromType", TYPE_STUID);
                bundle.putString("studentId", info.getStuId());
                JumperUtils.JumpTo(this, AlertAccountNameActivity.class, bundle);
                break;
            case R.id.menus_alert_user_ll_email:
                if (StringUtils.isEmptyOrNull(info.getMobile())) {
                    showToastMessage("请先绑定手机号，再做修改！");
                    break;
                }
                bundle.putInt("fromType", TYPE_EMAIL);
                bundle.putString("email", info.getEmail());
                JumperUtils.JumpTo(this, AlertEmailMobileActivity.class, bundle);
                break;
            case R.id.menus_alert_user_ll_phone:
                // This row has no mobile check, so it stays usable when no mobile is bound.
                bundle.putInt("fromType", TYPE_PHONE);
                bundle.putString("phone", info.getMobile());
                JumperUtils.JumpTo(this, AlertEmailMobileActivity.class, bundle);
                break;
            case R.id.menus_alert_user_ll_change_password:
                if (StringUtils.isEmptyOrNull(info.getMobile())) {
                    showToastMessage("请先绑定手机号，再做修改！");
                    break;
                }
                // Password change opens with no extras.
                JumperUtils.JumpTo(this, AlertPasswordActivity.class);
                break;
        }
    }

    /**
     * 图片权限回调
     */
    private IPermissionsCallback permissionsCallback = new IPermissionsCallback() {
        // Values 1 and 2 match those initSheetDialog stores in PermissionUtils.permisionIndexCount
        // before asking for permission: 1 opens the camera and 2 opens the gallery. Any other
        // value does nothing.
        @Override
        public void onResult(int permisionIndexCount) {
            switch (permisionIndexCount) {
                case 1:
                    takePictureToPhoto();
                    break;
                case 2:
                    getLocalPicToPhoto();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows a two-item sheet. Item 0 (拍照) records index 1 and item 1 (相册选取) records index 2 before
     * requesting permission, so permissionsCallback knows which source to open. The sheet is
     * dismissed after either item.
     */
    public void initSheetDialog() {
        final String[] stringItems = {"拍照", "相册选取"};
        final ActionSheetDialog dialog = new ActionSheetDialog(this, stringItems, null);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        PermissionUtils.permisionIndexCount = 1;
                        PermissionUtils.requestToUserPermission(AlertUserInfoActivity.this, permissionsCallback);
                        break;
                    case 1:
                        PermissionUtils.permisionIndexCount = 2;
                        PermissionUtils.requestToUserPermission(AlertUserInfoActivity.this, permissionsCallback);
                        break;
                }
                dialog.dismiss();
            }
        });
    }


    /**
     * Position comes from the list {"女", "男"}, so 0 means 女, as in initData. The label updates at
     * once. The server is called only when the choice differs from the loaded gender, and its
     * reply arrives as an AlertUserGender event.
     */
    @Override
    public void onSimpleSelect(int position) {
        if (0 == position) {
            tvGender.setText("女");
        } else {
            tvGender.setText("男");
        }

        if (position != info.getGender()) {
            ContextMgr.getService(IAlertInfoMgr.class).alertUserGenderToWeb(position);
        }
    }

    /**
     * The picker opens at today's date, not at the stored birthday. It is given a null date-set
     * listener, so the positive button below does all the work.
     */
    private void selectBirthday() {
        // Using calendar to get system time.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        final MyDatePickerDialog datePickerDialog = new MyDatePickerDialog(this,
                null,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DatePicker datePicker = datePickerDialog.getDatePicker();
                int year = datePicker.getYear();
                // DatePicker months are 0-based. Picking March gives getMonth() 2, so month 3 is
                // sent to the server, while calendar.set takes the 0-based value back.
                int month = datePicker.getMonth() + 1;
                int day = datePicker.getDayOfMonth();
                calendar.set(year, month - 1, day);

                tvBirthday.setText(TimeUtils.getTimeStringByMill(calendar.getTimeInMillis(), "yyyy-MM-dd"));

                // The server's reply comes back as an AlertUserBirth event.
                ContextMgr.getService(IAlertInfoMgr.class).alertUserBirthToWeb(year, month, day);
            }
        });

        // Cancel only closes the dialog; the label and server stay unchanged.
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // Runs before show, while calendar still holds the current time, so no future date can be
        // picked. The positive button changes calendar only later.
        datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * Hosts the gender list in a dialog fragment titled 选择性别. The pick comes back through
     * onSimpleSelect, which this activity implements as SimpleSelectDialog.OnSimpleClickListener.
     * commitAllowingStateLoss lets the transaction commit even after the activity's state has been
     * saved, instead of throwing.
     */
    private void selectGender() {
        SimpleSelectDialog dialog = new SimpleSelectDialog();
        Bundle bundle = new Bundle();
        bundle.putString("genderTitle", "选择性别");
        String[] mGenderList = new String[]{"女", "男"};
        bundle.putStringArray("genderList", mGenderList);
        dialog.setArguments(bundle);
        FragmentTransaction mFragTransaction = getFragmentManager()
                .beginTransaction();
        mFragTransaction.add(dialog, String.valueOf(0));
        mFragTransaction.commitAllowingStateLoss();
    }

    private void takePictureToPhoto() {
        // The captured image ends up uploaded, so the camera is not opened without a connection.
        if (!NetworkStatus.isConnected()) {
            showToastMessage("请联网...");
            return;
        }
        UMeng.newEvent("user_photo");//自定义事件，当用户选择拍照上传图片时
        // A random UUID name in the image cache directory, so each capture writes a new file.
        String photoCachePath = FileHelper.getImgCacheDir() + java.util.UUID.randomUUID().toString() + ".jpg";
        Logger.debug("UUUUU - photoCachePath:" + photoCachePath);
        picFile = new File(photoCachePath);
        android.content.Intent intent = new android.content.Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // setFlags replaces all intent flags with read permission for the output URI made by
        // FileUtils.getUriForFile.
        intent.setFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileUtils.getUriForFile(AlertUserInfoActivity.this, picFile));
        // If no camera activity can be started, the error is logged and a toast is shown instead
        // of crashing.
        try {
            startActivityForResult(intent, TAKEPHOTO);
        } catch (Exception e) {
            Logger.error("start IMAGE_CAPTURE error ...", e);
            showToastMessage("照相机不可用...");
        }
    }

    private void getLocalPicToPhoto() {
        // Same connection check as the camera path, since a picked image is also uploaded.
        if (!NetworkStatus.isConnected()) {
            showToastMessage("请联网...");
            return;
        }

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.setFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, GETLOCALPHOTO);
        } catch (Exception e) {
            Logger.error("start IMAGE_CAPTURE error ...", e);
            showToastMessage("相册不可用...");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK, such as a cancel, are ignored and picFile keeps its
        // value.
        if (resultCode == RESULT_OK) {
            Uri uri;
            switch (requestCode) {
                case TAKEPHOTO:
                    // The camera wrote into picFile, so that file is cropped to picSize.
                    if (picFile != null) {
                        startPhotoZoom(FileUtils.getUriForFile(AlertUserInfoActivity.this, picFile), picSize);
                    }
                    break;
                case GETLOCALPHOTO:
                    // data is read without a null check, so the gallery app must return an intent.
                    uri = data.getData();
                    if (uri != null) {
                        String path = null;
                        ContentResolver resolver = getContentResolver();
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = resolver.query(uri, proj, null, null, null);
                        // JELLY_BEAN_MR2 is API 18, so this branch covers API 19 and later. For a
                        // path such as "/document/image:42", split gives "42", which is used as
                        // the _ID in a new query. The first cursor is closed before being
                        // replaced.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 && requestCode == GETLOCALPHOTO) {
                            path = uri.getPath();
                            // document URIs carry the media id after the colon
                            if (!TextUtils.isEmpty(path) && path.contains(":")) {
                                String imageIndex = path.split(":")[1];
                                path = null;
                                if (cursor != null) {
                                    cursor.close();
                                }
                                cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, MediaStore.Images.Media._ID + "=?",
                                        new String[]{imageIndex}, null);
                            }
                        }

                        // Whichever cursor is left, from the direct query or the _ID lookup,
                        // supplies the DATA column. If it is null or empty, path keeps the value
                        // from uri.getPath() on newer API levels when no _ID lookup was made, and
                        // stays null otherwise.
                        if (cursor != null && cursor.moveToFirst()) {
                            int column_index = cursor.getColumnIndex(proj[0]);
                            path = cursor.getString(column_index);
                            cursor.close();
                        }
                        // With no resolved path, picFile becomes null and no crop starts.
                        picFile = path != null ? new File(path) : null;
                        if (picFile != null) {
                            startPhotoZoom(FileUtils.getUriForFile(AlertUserInfoActivity.this, picFile), picSize);
                        }
                    }
                    break;
                // Because startPhotoZoom sets return-data, the cropped bitmap comes back in this
                // intent's extras.
                case PHOTO_REQUEST_CUT://剪切后的图片
                    if (data != null) {
                        saveUsePhoto(data);
                    }
                    break;
            }
        }
    }

    /**
     * 裁剪图片方法实现
     */
    private void startPhotoZoom(Uri uri, int size) {
        // Asks a crop activity for a square cut: aspect 1:1 and output size by size pixels. With
        // return-data true, the bitmap is returned under the "data" extra that saveUsePhoto reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX , aspectY :宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX , outputY : 裁剪图片宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", true);
        // onActivityResult uses PHOTO_REQUEST_CUT to recognise the cropped result.
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * Writes the cropped bitmap to a uniquely named PNG in the image cache and uploads it. The
     * callback always asks for a profile reload and deletes the temporary file, whether the upload
     * succeeded or not.
     */
    private void saveUsePhoto(Intent picdata) {
        Bundle bundle = picdata.getExtras();
        if (bundle != null) {
            final Bitmap photo = bundle.getParcelable("data");
            if (photo == null) {
                Logger.error("photo = bundle.getParcelable(\"data\") = null");
            } else {
                String photoPath = FileHelper.getImgCacheDir() + java.util.UUID.randomUUID().toString() + ".png";
                BitmapUtil.saveMyBitmap(photoPath, photo);
                showToastMessage("更新中...");
                ContextMgr.getService(IPersonalMgr.class).uploadPhoto(photoPath, new IPersonalMgr.SyncInfoResult() {
                    @Override
                    public void onResult(int code, String info) {
                        ContextMgr.getService(IPersonalMgr.class).loadPersonInfoAgainFromWeb();
                        FileHelper.deleteFile(photoPath);

                        // On success, the cached file for the current photo URL, if there is one,
                        // is overwritten with the new bitmap. That URL is then cleared from the
                        // cache and reloaded, and the view gets the bitmap directly, so the new
                        // avatar shows before any download.
                        if (code == 0) {
                            showToastMessage("头像更新成功");
                            UMeng.newEvent("user_photo_success");
                            String url = ContextMgr.getService(IPersonalMgr.class).loadUserInfo().getPhotoUrl();
                            File oldFile = BitmapMgr.getBitmapFileFromDiskCache(url);

                            if (oldFile != null) {
                                String path = oldFile.getAbsolutePath();
                                FileHelper.deleteFile(path);
                                BitmapUtil.saveMyBitmap(path, photo);
                            }

                            BitmapMgr.clearCache(url);
                            BitmapMgr.loadImage(url);
                            cvPhoto.setImageBitmap(photo);
                        } else {
                            // On failure, the toast includes the message returned by the upload.
                            showToastMessage("头像更新失败：" + info);
                            UMeng.newEvent("user_photo_failed");
                        }
                    }
                });
            }

        }
    }

    /**
     * Only code 0 triggers a reload from the server. Any other code leaves the views unchanged,
     * and the caller has already shown the message.
     */
    public void refreshPersonInfoFromWeb(int code) {
        if (code == 0) {
            ContextMgr.getService(IPersonalMgr.class).loadPersonInfoAgainFromWeb();
        }
    }

    /**
     * Each edit-result handler below shows the server message and reloads the profile only on
     * success.
     */
    public void onEventMainThread(AlertUserEmailPhone event) {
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

    //登陆成功 更新个人用户信息
    public void onEventMainThread(AuthLoginSuccess event) {
        // After a login, the views are refilled for the account that is now signed in.
        initData();
    }

    //注销登陆
    public void onEventMainThread(AuthLogout event) {
        // The screen is closed on logout, since its data belongs to the signed-out user.
        finish();
    }

    /**
     * Refills the views from the reloaded profile and stops the pull-down spinner that initView's
     * refresh started.
     */
    public void onEventMainThread(UserInfoUpdate event) {
        initData();
        RefreshViewUtil.completeOnlyPullDown(refreshLayout);
    }

}
