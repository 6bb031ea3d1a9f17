/*
 * Runs the screen where a signed-in user edits their profile: avatar, nickname, city, pregnancy or
 * baby state, and the mother's height and weight. Start values come from the launching bundle and
 * the locally stored user record, and init shows them and then fetches height and weight from the
 * server, a fetch that onResume repeats. Row taps open picker screens whose replies come back in
 * onActivityResult, which updates labels, re-tags the city through TaskTags, or size-checks and
 * uploads a new avatar whose server reply is handled by doCommand. The shared tag flag records
 * whether anything changed, and the back button, system back and logout report 3333 or -3333 to
 * the caller accordingly.
 */
package com.calratra.expect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.service.StepCounterService;
import com.lanvorix.framework.service.StepDetectot;
import com.lanvorix.framework.util.MyImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.bean.EnterEntity;
import com.calratra.expect.bean.TagAndAlias;
import com.calratra.expect.bean.TagAndAliasDAO;
import com.calratra.expect.bean.UserMsgEntity;
import com.calratra.expect.bean.UserMsgEntityDAO;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.http.TaskTags;
import com.calratra.expect.util.DateUtil;
import com.calratra.expect.util.MeUtil;
import com.calratra.expect.util.PhotoUtil;
import com.calratra.expect.util.PregnanceDateFormatUtil;
import com.calratra.expect.util.PregnanceFormatUtil;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.view.CircleImageView;
import com.calratra.expect.util.view.TakePhotoDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.http.HttpConfig;
import org.kymjs.aframe.http.KJFileParams;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.utils.StringUtils;
import org.kymjs.aframe.utils.SystemTool;

/**
 * 更改个人信息类
 */
public class InfoEditActivity extends MyActivity {
    /**
     * 布局
     */

    @BindView(id = R.id.common_head_rl_back_in_head)
    private RelativeLayout back;

    @BindView(id = R.id.info_edit_rl_photo)
    private RelativeLayout ll_photo = null;
    @BindView(id = R.id.info_edit_rl_nike_name)
    private RelativeLayout ll_name = null;
    @BindView(id = R.id.info_edit_rl_loaction)
    private RelativeLayout ll_city = null;
    @BindView(id = R.id.info_edit_relative_pregnancy)
    private RelativeLayout ll_huaiyun = null;
    @BindView(id = R.id.info_edit_relative_beiyun)
    private RelativeLayout ll_beiyun = null;
    @BindView(id = R.id.info_edit_relative_baby)
    private RelativeLayout ll_baby = null;
    @BindView(id = R.id.info_edit_relative_kuaidi)
    private RelativeLayout ll_kuaidi = null;
    @BindView(id = R.id.info_edit_head_img)
    private CircleImageView circleImageView = null;
    @BindView(id = R.id.info_edit_tv_name)
    private TextView tv_name = null;
    @BindView(id = R.id.info_edit_tv_city)
    private TextView tv_city = null;
    @BindView(id = R.id.info_edit_text_baby_state)
    private TextView tv_baby_state = null;
    @BindView(id = R.id.info_edit_text_pregnancy_state)
    private TextView tv_huaiyun_state = null;
    private TextView mom_tizhong_content;
    private TextView mom_shengao_content;
    /**
     * title
     */

    @BindView(id = R.id.common_head_tv_title_in_head)
    private TextView title;
    @BindView(id = R.id.a_personal_information_rl_foot)
    private RelativeLayout loginOut = null;

    /**
     * 相关数据存储参数类
     */
    private String url;
    private String nickname;
    private String city;
    private PhotoUtil.PhotoEntity photoEntity;
    String fileurl;
    private AccountStatus accountStatus;
    /**
     * 友盟登录类
     */
    UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
    /**
     * Login entity read from the account singleton in init; uploadFile takes the user id from it,
     * so an upload needs init to have run first.
     */
    private EnterEntity enterEntity;
    private AccountStatus count;
    /**
     * Date string from the stored user record, in yyyy-MM-dd form; it drives the pregnancy and
     * baby labels and is passed on as birthDate when either state row is tapped.
     */
    private String manternity;

    private RelativeLayout info_edit_relative_height;

    private RelativeLayout info_edit_relative_weight;
    /**
     * 宝宝性别
     */
    @BindView(id = R.id.info_edit_baby_sex)
    private TextView sex;

    /**
     * 获取设置信息
     */
    @Override
    public void getBundle(Bundle bundle) {
        // Keys are read as given; a missing key leaves the field null, and init then leaves the
        // matching label unchanged.
        url = bundle.getString("url");
        nickname = bundle.getString("nickName");
        city = bundle.getString("city");
    }

    /**
     * 初始化
     */
    @Override
    public void init() {
        title.setText("编辑个人资料");
        accountStatus = AccountStatus
                .getAccountStatusInstance();
        // These four views are looked up by hand instead of through BindView, so they are usable
        // only after init has run.
        info_edit_relative_height = (RelativeLayout) findViewById(R.id.info_edit_relative_height);
        info_edit_relative_weight = (RelativeLayout) findViewById(R.id.info_edit_relative_weight);
        mom_tizhong_content = (TextView) findViewById(R.id.mom_tizhong_content);
        mom_shengao_content = (TextView) findViewById(R.id.mom_shengao_content);

        // A signed-in user gets the web tool page without sharing; anyone else is sent to the
        // login screen. The weight row below builds the same bundle.
        info_edit_relative_height.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (accountStatus.isSucceed()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", "http://apps.site.example/m/task/mom_weight.html");
                    bundle.putBoolean("isNeedHelp", true);
                    bundle.putBoolean("isNeedHead", true);
                    bundle.putBoolean("isTool", true);
                    bundle.putBoolean("isHtmlTitle", true);
                    bundle.putString("rigthUrlString", "http://3g.site.example/app/article/201509231819804.html");
                    bundle.putBoolean("isShare", false);
                    intentDoActivity(aty, C_WebView.class, false, bundle);
                } else {
                    intentDoActivity(aty, A_Enter.class);
                }
            }
        });
        info_edit_relative_weight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (accountStatus.isSucceed()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", "http://apps.site.example/m/task/mom_weight.html");
                    bundle.putBoolean("isNeedHelp", true);
                    bundle.putBoolean("isNeedHead", true);
                    bundle.putBoolean("isTool", true);
                    bundle.putBoolean("isHtmlTitle", true);
                    bundle.putString("rigthUrlString", "http://3g.site.example/app/article/201509231819804.html");
                    bundle.putBoolean("isShare", false);
                    intentDoActivity(aty, C_WebView.class, false, bundle);
                } else {
                    intentDoActivity(aty, A_Enter.class);
                }
            }
        });
        // Uses the options field so that an empty url or a failed load shows the app icon instead
        // of a blank circle.
        MyImageLoader.getInstance(InfoEditActivity.this).displayImage(url, circleImageView, options);
        if (nickname != null) {
            // The literal text "null" is treated like an empty value, so a value that was turned
            // into a string from null never reaches the label.
            if (!nickname.equals("") && !nickname.equals("null")) {
                tv_name.setText(nickname);
            }
        }
        if (city != null) {
            if (!city.equals("") && !city.equals("null")) {
                tv_city.setText(city);
            }
        }
        UserMsgEntityDAO dao = new UserMsgEntityDAO(this);
        UserMsgEntity usermsgEntity = dao.select();
        if (usermsgEntity != null) {
            manternity = usermsgEntity.getSelectUseDate();
            // The result is read as [weeks, days]. For example, 12 and 3 fall in the pregnancy
            // branch, 45 and 0 fall in the baby branch, and a negative week sets neither label.
            String[] date = PregnanceFormatUtil.computeProgestationalWeeks(manternity, "yyyy-MM-dd");
            if (date != null) {
                if (date.length == 2) {
                    int week = Integer.parseInt(date[0]);
                    int day = Integer.parseInt(date[1]);
                    if (week < 40 && week >= 0 && day >= 0) {//怀孕
                        // During pregnancy the remaining time runs from today to the stored date;
                        // in the baby branch below the arguments are swapped, so the time counts
                        // from that date up to today.
                        String time = PregnanceDateFormatUtil.remainDateToString(PregnanceDateFormatUtil.dateToString(new Date(), null),
                                manternity);
                        tv_huaiyun_state.setText(time);
                    } else if (week >= 40) {//宝宝
                        String time = PregnanceDateFormatUtil.remainDateToString(manternity,
                                PregnanceDateFormatUtil.dateToString(new Date(), null));
                        DateUtil.getformat(manternity);
                        PregnanceFormatUtil.getTodayTimeLine(manternity);
                        String userMsgReservedStr = usermsgEntity.getUserMsgReserved();
                        try {
                            // The reserved field is JSON with an integer sex: 0, 1 and 2 each pick
                            // a label, and any other value leaves the sex text unchanged. A
                            // missing key or malformed JSON lands in the catch, and the baby state
                            // text is still set after it.
                            if (!StringUtils.isEmpty(userMsgReservedStr)) {
                                JSONObject object = new JSONObject(
                                        userMsgReservedStr);
                                int sexSting = object.getInt("sex");
                                if (sexSting == 0) {
                                    sex.setText("女宝宝");
                                } else if (sexSting == 1) {
                                    sex.setText("男宝宝");
                                } else if (sexSting == 2) {
                                    sex.setText("未知性别宝宝");

                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        tv_baby_state.setText(time);
                    }
                }
            }

        }
        // Fetches the same account singleton again, this time to keep its login entity for
        // uploads.
        count = AccountStatus
                .getAccountStatusInstance();
        enterEntity = count.getEnterEntity();
        setOnClickListener();
        // The first height and weight request; onResume asks again so that values edited in the
        // web tool show up on return.
        getData();
    }

    private void setOnClickListener() {
        // Every row goes to this activity's widgetClick, which tells them apart by view id.
        ll_baby.setOnClickListener(this);
        ll_beiyun.setOnClickListener(this);
        ll_city.setOnClickListener(this);
        ll_huaiyun.setOnClickListener(this);
        ll_kuaidi.setOnClickListener(this);
        ll_name.setOnClickListener(this);
        ll_photo.setOnClickListener(this);
        loginOut.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void requestService() {

    }

    /**
     * Handles the upload server's JSON reply: code 8200 marks the profile as changed and shows the
     * picked local file in the avatar, 8406 reports an image that is too large, and any other code
     * reports failure. Reply text that is not JSON is only printed.
     */
    @Override
    public void doCommand(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.getInt("code");
            new File(fileurl);
            if (code == 8200) {
                ToastUtil.toast(InfoEditActivity.this, "图片上传成功");
                tag = true;
                // Shows the local file as a file URI instead of reloading from the server, so the
                // new avatar appears at once.
                MyImageLoader.getInstance(InfoEditActivity.this)
                        .displayImage(
                                ImageDownloader.Scheme.FILE
                                        .wrap(photoEntity.getUrl()),
                                circleImageView);
            } else if (code == 8406) {
                ToastUtil.toast(InfoEditActivity.this, "你上传的图片过大");
            } else {
                ToastUtil.toast(InfoEditActivity.this, "图片上传失败");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * System back reports the same result as the header back button: 3333 once something changed
     * on this screen, otherwise -3333.
     */
    @Override
    public void onTouchBack() {

        super.onTouchBack();
        Intent intent = new Intent();
        if (tag) {
            InfoEditActivity.this.setResult(3333, intent);
        } else {
            InfoEditActivity.this.setResult(-3333, intent);
        }
        finish();
    }

    /**
     * 点击事件
     */
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {

            case R.id.a_personal_information_rl_foot:

                loginOut();
                break;
            case R.id.info_edit_rl_photo:
                // 弹出照相方式选择框
                new TakePhotoDialog(InfoEditActivity.this, R.style.TakePhotoDialog).show();
                break;
            case R.id.info_edit_rl_nike_name:
                Intent intent = new Intent(this, A_updateNickName.class);
                intent.putExtra("nickname", nickname);
                // Request code 0 is shared with the city picker; onActivityResult tells replies
                // apart by result code, not request code.
                startActivityForResult(intent, 0);
                break;
            case R.id.info_edit_rl_loaction:

                Intent intent_city = new Intent(this, A_Province.class);
                Bundle bundle_city = new Bundle();
                // The city picker gets an empty bundle, so it receives no current selection.
                intent_city.putExtras(bundle_city);
                startActivityForResult(intent_city, 0);
                break;
            case R.id.info_edit_relative_pregnancy://怀孕情况
                Bundle bundle = new Bundle();
                // The pregnancy row and the baby row open the same state screen with the same
                // birthDate; only the row tapped differs.
                bundle.putString("birthDate", manternity);
                intentDoActivity(InfoEditActivity.this,
                        UserEnterSelectStateActivity.class, false, bundle);
                break;
            case R.id.info_edit_relative_baby://宝宝情况
                Bundle bundle2 = new Bundle();
                bundle2.putString("birthDate", manternity);
                intentDoActivity(InfoEditActivity.this,
                        UserEnterSelectStateActivity.class, false, bundle2);
                break;
            case R.id.info_edit_relative_kuaidi:
                Intent intent_express = new Intent(InfoEditActivity.this, AccountPersonInfoExpress.class);
                startActivity(intent_express);
                break;
            case R.id.common_head_rl_back_in_head:
                Intent intenttwo = new Intent();
                if (tag) {
                    InfoEditActivity.this.setResult(3333, intenttwo);
                } else {
                    InfoEditActivity.this.setResult(-3333, intenttwo);
                }
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 登出
     */
    private void loginOut() {
        // Reports the current step count before the counter is reset below, so the request carries
        // the real count rather than zero.
        requestServiceWalk(StepDetectot.CURRENT_SETP);
        Intent i = new Intent(this, StepCounterService.class);
        stopService(i);
        // Reset by hand after stopping the service, so a later session does not pick up this
        // user's steps.
        StepDetectot.CURRENT_SETP = 0;
        AccountStatus accountStatus = AccountStatus
                .getAccountStatusInstance();
        // Whatever the login state, the method still sets 3333 and finishes below, so the caller
        // always sees this as a change.
        if (accountStatus == null) {
            ToastUtil.toast(InfoEditActivity.this, "你尚未登录");
        } else {
            Boolean isSuccess = accountStatus.isSucceed();
            if (isSuccess) {
                // Without a network the server logout is skipped and only a toast is shown, yet
                // the screen still closes.
                if (SystemTool.checkNet(InfoEditActivity.this)) {

                    accountStatus.logout(InfoEditActivity.this);

                } else {
                    ToastUtil
                            .toast(InfoEditActivity.this, "当前无网络连接");
                }
            } else {
                ToastUtil.toast(InfoEditActivity.this, "你尚未登录");
            }
        }
        Intent intent = new Intent();
        InfoEditActivity.this.setResult(3333, intent);
        finish();
    }

    /**
     * Sends the step count as a GET query: 1234 steps gives walk_count=1234 with code=walk. Both
     * callbacks are empty and any exception while building or sending is dropped, so this request
     * never changes the screen.
     */
    public void requestServiceWalk(int mWalkCount) {

        KJHttpDes kjHttp = new KJHttpDes(InfoEditActivity.this);
        try {
            StringBuilder mBuilder = new StringBuilder(
                    "http://open.api.site.example/app/app/task/mutip?walk_count=");
            mBuilder.append(mWalkCount);
            mBuilder.append("&code=walk");
            String url = mBuilder.toString();

            kjHttp.urlGet(url, new
                    HandshakeStringCallBack(InfoEditActivity.this, false) {

                        @Override
                        public void onHandshakeSuccess(String data, int code,
                                                       String msg) {


                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {

                        }
                    });
        } catch (Exception e) {
        }

    }

    /**
     * 设置布局
     */
    @Override
    public void setRootView() {
        setContentView(R.layout.activity_info_edit);
    }

    /**
     * 处理返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 5555 and 1111 are the nickname and city pickers' success codes, and their negatives are
        // cancels that change nothing. Any other code is treated as a photo result.
        if (resultCode == 5555) {
            if (data != null) {
                tag = true;
                // tag is set before the null check, so a reply without a nickname still counts as
                // a change.
                nickname = data.getStringExtra("nickname");
                if (nickname != null) {
                    ToastUtil.toast(InfoEditActivity.this, "更改昵称成功");
                    tv_name.setText(nickname);
                }
            }
        } else if (resultCode == -5555) {

        } else if (resultCode == 1111) {
            if (data != null) {
                tag = true;
                String provincename = data.getStringExtra("provincename");
                String cityname = data.getStringExtra("cityname");
                // A blank city name falls back to the province name for both the label and the
                // push tag.
                if (cityname != null && !cityname.equals("")) {
                    tv_city.setText(cityname);
                    tag(cityname);
                } else {
                    tv_city.setText(provincename);
                    tag(provincename);
                }

            }

        } else if (resultCode == -1111) {


        } else {
            // 上传成功后更换头像
            photoEntity = PhotoUtil.OnPhotoResult(requestCode, resultCode, data, InfoEditActivity.this, true);
            if (photoEntity != null && photoEntity.getUrl() != null) {
                fileurl = photoEntity.getUrl();
                try {
                    File file = new File(fileurl);
                    long dem = file.length();
                    // The size text is checked only when it contains MB. In that case the part
                    // before the first comma is read as a number and anything over 5 is refused,
                    // so 6 stops the upload and 4.5 goes through. Sizes without MB are always
                    // uploaded.
                    String type = MeUtil.bytes2kb(dem);

                    if (type.contains("MB")) {
                        String[] types = type.split(",");
                        if (Double.valueOf(types[0]) > 5) {
                            Toast.makeText(InfoEditActivity.this, "上传头像文件不能超过5MB", Toast.LENGTH_SHORT).show();
                        } else {
                            uploadFile("http://open.api.site.example/app/user/update?",
                                    photoEntity.getUrl());
                        }
                    } else {
                        uploadFile("http://open.api.site.example/app/user/update?",
                                photoEntity.getUrl());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.toast(InfoEditActivity.this, "图片上传失败");
                }


            }
        }

    }

    /**
     * Picks the tag type from the stored record: a stored tag of "1" adds a task with type "1", no
     * record or a null tag adds one with type "0", and any other stored tag adds nothing.
     */
    private void tag(String city) {
        TagAndAliasDAO tagandAliasDAO = new TagAndAliasDAO(InfoEditActivity.this);
        TagAndAlias aTagAndAlias = tagandAliasDAO.select();
        if (aTagAndAlias != null) {
            String Tag = aTagAndAlias.getTag();
            if (Tag != null) {
                if (Tag.equals("1")) {
                    addTask("1", city);
                }
            } else {
                addTask("0", city);
            }
        } else {
            addTask("0", city);
        }
    }

    private void addTask(String type, String citylocation) {
        UserMsgEntityDAO dao = new UserMsgEntityDAO(this);
        UserMsgEntity entity = dao.select();
        // Without a stored UserMsgEntity there is no date to tag with, so no task is added.
        if (entity == null) {
            return;
        }
        String date = entity.getSelectUseDate();
        String formatdate = DateUtil.getformat(date);
        // Drops the last character of the city name, so an empty name would throw here; a null
        // name can also arrive when the province fallback is null.
        String s = "city_" + citylocation.substring(0, citylocation.length() - 1);
        // The tags are the task type, the two fixed relation and stage tags, the formatted stored
        // date, and the city tag built above.
        new TaskTags(InfoEditActivity.this).execute(type,
                "relation_mother",
                "stage_pregnant",
                formatdate,
                s);
    }

    /**
     * Posts the file as multipart with the user id, allowing 30 seconds each to connect and to
     * read. The target is fixed in the post call, so updateInfo has no effect.
     */
    protected void uploadFile(String updateInfo, String path) {
        HttpConfig config = new HttpConfig();
        config.setConnectTimeOut(30 * 1000);
        config.setReadTimeout(30 * 1000);
        KJHttpDes http = new KJHttpDes(InfoEditActivity.this, config);
        KJFileParams params = new KJFileParams();
        params.put("uid", enterEntity.getUserId());
        try {
            // The file name sent is the path from its last slash on, slash included; a missing
            // file only prints the error, and the post then goes out without a file part.
            params.put("file", new FileInputStream(path),
                    path.substring(path.lastIndexOf("/")));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        http.post("http://open.api.site.example/app/user/update?", params,
                new HandshakeStringCallBack(InfoEditActivity.this, false) {

                    @Override
                    public void onHandshakeSuccess(String data, int code,
                                                   String msg) {
                        // doCommand parses the reply body and decides which message to show.
                        doCommand(data);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        ToastUtil.toast(InfoEditActivity.this, "网络连接失败");

                    }
                });
    }

    /**
     * Change flag shared by upload, nickname and city handling; the two back paths turn it into
     * result 3333 when true and -3333 when false.
     */
    private boolean tag = false;
    /**
     * Built with the instance, so it is ready before init first shows the avatar. Images are
     * cached in memory and on disk, stretched to the view, and the app icon stands in for an empty
     * or failed image.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisc(true)
            .showImageForEmptyUri(R.drawable.appicon72)
            .showImageOnFail(R.drawable.appicon72)
            //显示完全的bitmap
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .build();
    /**
     * Maps message what values to avatar outcomes: 0 shows success and the new local image, 1
     * reports a file over the size limit, and 2 reports failure. Only 0 sets tag to true; the
     * other two clear it, and any other value is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtil.toast(InfoEditActivity.this, "更新头像成功");
                    tag = true;
                    // Reads photoEntity, so a message with what 0 must come after a photo has been
                    // picked.
                    MyImageLoader.getInstance(InfoEditActivity.this).displayImage("file:/" + photoEntity.getUrl(), circleImageView);
                    break;
                case 1:
                    tag = false;
                    ToastUtil.toast(InfoEditActivity.this, "头像文件超过上传大小");
                    break;
                case 2:
                    tag = false;
                    ToastUtil.toast(InfoEditActivity.this, "更新头像失败");
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Asks the server for the mother's info and fills the weight and height labels. This happens
     * only when the handshake code is positive, the JSON code is true, and both height and weight
     * are non-empty; otherwise the labels stay as they were.
     */
    public void getData() {

        KJHttpDes http = new KJHttpDes(InfoEditActivity.this);
        String url1 = "http://open.api.site.example/app/app/mominfo?";
        http.urlGet(url1, new HandshakeStringCallBack(
                InfoEditActivity.this, false) {

            @Override
            public void onHandshakeSuccess(String data, int code, String msg) {

                if (code > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // optBoolean returns false when code is missing or is not a boolean, so
                        // such replies leave the labels unchanged.
                        boolean code_content = jsonObject.optBoolean("code");
                        JSONObject jsonObject2 = jsonObject.optJSONObject("data");
                        if (jsonObject2 != null) {
                            String height = jsonObject2.optString("height");
                            String weight = jsonObject2.optString("weight");
                            if (code_content) {
                                if (!StringUtils.isEmpty(height) && !StringUtils.isEmpty(weight)) {
                                    mom_tizhong_content.setVisibility(View.VISIBLE);
                                    mom_shengao_content.setVisibility(View.VISIBLE);
                                    mom_tizhong_content.setText(weight + "kg");
                                    mom_shengao_content.setText(height + "cm");
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs after init on the first start, so the request is sent twice when the screen
        // opens.
        getData();
    }
}
