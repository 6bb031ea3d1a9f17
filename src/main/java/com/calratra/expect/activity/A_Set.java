/*
 * Settings screen that shows the app version and the app's cache size, with entries for reminder
 * settings, clearing the cache and the about page. init wires the click listeners and starts a
 * size query through reflection on PackageManager. The PkgSizeObserver callback posts the
 * PackageStats through mHandler, which formats cacheSize with formatFileSize into size_text.
 * Clearing the cache sets the label to "(0B)" at once without querying the size again. Push notice
 * state is loaded from PushNoticeDAO during init.
 */
package com.calratra.expect.activity;

import android.annotation.SuppressLint;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.umeng.message.PushAgent;
import com.calratra.expect.MyApplication;
import com.calratra.expect.R;
import com.calratra.expect.bean.PushNoticeDAO;
import com.calratra.expect.bean.PushNoticeEntity;
import com.calratra.expect.util.ToastUtil;

import java.io.File;
import java.lang.reflect.Method;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.utils.SystemTool;

@SuppressLint("HandlerLeak")
/**
 * 设置
 */
public class A_Set extends MyActivity {
    private static final String ATTR_PACKAGE_STATS = "PackageStats";
    @BindView(id = R.id.size_text)
    private TextView size_text;
    @BindView(id = R.id.a_relative_set)
    private RelativeLayout a_relative_set;
    @BindView(id = R.id.a_about_calratra)
    private RelativeLayout a_about_calratra;
    @BindView(id = R.id.btn_back)
    private RelativeLayout btn_back;
    @BindView(id = R.id.a_set_tv_info)
    private TextView tvInfo = null;
    /**
     * maxProgress and lengtsh feed the percentage that handler message 4 shows.
     */
    int maxProgress;
    int lengtsh = 0;
    private MyApplication app;
    PushAgent mPushAgent;
    private RelativeLayout mTixingSetting;
    PushNoticeDAO dao;
    PushNoticeEntity pushNoticeEntity;

    public void getBundle(Bundle bundle) {

    }

    public void init() {

        String versionName = SystemTool.getAppVersion(this);
        tvInfo.setText("关于本应用v" + versionName);
        mPushAgent = PushAgent.getInstance(this);
        dao = new PushNoticeDAO(A_Set.this);
        app = (MyApplication) A_Set.this.getApplication();
        pushNoticeEntity = dao.select();
        mTixingSetting = (RelativeLayout) this.findViewById(R.id.tixing_setting);
        mTixingSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 提醒设置
                intentDoActivity(aty, RemindSetting.class);
            }
        });
        // Queries the size of this app's own package; the answer arrives later through
        // PkgSizeObserver.
        getpkginfo("com.calratra.expect");
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTouchBack();// 返回关闭
            }
        });

        // 清空缓存
        a_relative_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CleanMessageUtil.clearAllCache(aty);
                size_text.setText("(0B)");
                ToastUtil.toast(A_Set.this, "缓存数据已清空");
            }
        });

        // 关于
        a_about_calratra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The caller's canonical class name goes to U_Help under "className".
                bundle.putString("className", A_Set.class.getCanonicalName());
                intentDoActivity(A_Set.this, U_Help.class, false, bundle);
            }
        });


    }

    /**
     * getPackageSizeInfo is not part of the public PackageManager API, so it is looked up and
     * invoked by reflection. Any failure, such as the method being absent, is swallowed, and
     * size_text keeps whatever text it already has.
     */
    public void getpkginfo(String pkg) {
        PackageManager pm = getPackageManager();

        try {
            Method getPackageSizeInfo = pm.getClass()
                    .getMethod("getPackageSizeInfo", new Class[] {
                            String.class, IPackageStatsObserver.class });
            getPackageSizeInfo
                    .invoke(pm, new Object[] { pkg, new PkgSizeObserver() });

        } catch (Exception e) {
        }
    }

    /**
     * Binder callback that may run off the main thread. It only packs the stats into message 1 for
     * mHandler and does not touch views.
     */
    class PkgSizeObserver extends IPackageStatsObserver.Stub {

        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {

            Message msg = mHandler.obtainMessage(1);
            Bundle data = new Bundle();
            data.putParcelable(ATTR_PACKAGE_STATS, pStats);
            msg.setData(data);

            mHandler.sendMessage(msg);
        }

    }

    /**
     * Created without a Looper argument, so it runs on the thread that builds the activity.
     * Message 1 shows the formatted cache size, or "()" when the stats are null. Message 3 shows
     * "(0B)" with a toast. Message 4 shows lengtsh as an integer percentage of maxProgress, e.g.
     * 30 of 120 gives "25%".
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            String cache_size = "";
            switch (msg.what) {
                case 1:
                    PackageStats newPs = (PackageStats) msg.getData().getParcelable(ATTR_PACKAGE_STATS);
                    if (newPs != null) {
                        cache_size += formatFileSize(newPs.cacheSize);
                    }
                    A_Set.this.size_text.setText("(" + cache_size + ")");
                    break;
                case 3:
                    A_Set.this.size_text.setText("(0B)");
                    ToastUtil.toast(A_Set.this, "缓存数据已清空");
                    break;
                case 4:
                    A_Set.this.tvInfo.setText((lengtsh * 100 / maxProgress) + "%");
                    break;
            }
        }

    };

    /**
     * 格式化文件大小
     */
    public static String formatFileSize(long size) {
        // Picks the largest power-of-1024 unit that fits, pads the float text with zeros and cuts
        // it two chars after the dot, so it truncates rather than rounds. 1536 gives 1.5, then
        // "1.5000", then "1.50KB"; 500 gives "500B".
        String str = null;
        if (size >= 1073741824) {
            int i = String.valueOf(size / 1073741824f).indexOf(".");
            str = String.valueOf(size / 1073741824f) + "000";
            str = str.substring(0, i + 3) + "GB";
        } else if (size >= 1048576) {
            int i = String.valueOf(size / 1048576f).indexOf(".");
            str = String.valueOf(size / 1048576f) + "000";
            str = str.substring(0, i + 3) + "MB";
        } else if (size >= 1024) {
            int i = String.valueOf(size / 1024f).indexOf(".");
            str = String.valueOf(size / 1024f) + "000";
            str = str.substring(0, i + 3) + "KB";
        } else if (size < 1024) {
            str = Long.toString(size) + "B";
        }
        return str;
    }

    public void requestService() {
    }

    @Override
    public void doCommand(String json) {
    }

    public void setRootView() {
        setContentView(R.layout.a_set);
    }

    public void onTouchBack() {
        super.onTouchBack();
        finish();
    }


    /**
     * Returns the total bytes of the data partition as block count times block size in long
     * arithmetic. For example, 1,000,000 blocks of 4096 bytes give 4,096,000,000.
     */
    @SuppressWarnings("deprecation")
    private static long getEnvironmentSize() {
        File file = Environment.getDataDirectory();
        String str = file.getPath();
        StatFs statFs = new StatFs(str);
        long blockSize = statFs.getBlockSize();
        long size = statFs.getBlockCount() * blockSize;
        return size;
    }
}
