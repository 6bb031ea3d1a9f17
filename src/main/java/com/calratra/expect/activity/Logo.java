/*
 * Runs the launch screen: it reads a first-use flag, unpacks the database and, once that finishes,
 * shows one of two logo views. init copies the bundled fonts from assets into internal storage and
 * prepares a reduced font for the first asset. If the reduced file exists it is checked now;
 * otherwise an AsyncTask converts it and checks it when the task completes. A passing check stores
 * the full-font path in preferences and the reduced font in the static typeface. A location
 * request fills the static city, address, lat and lng fields, and onDestroy releases the logo view
 * and clears the image loader caches.
 */
package com.calratra.expect.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.etrump.jni.ETConverter;
import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.common.ViewPage;
import com.lanvorix.framework.service.StepCounterService;
import com.lanvorix.framework.util.MyImageLoader;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.activity.gaode.LocationCache;
import com.calratra.expect.activity.gaode.LocationCallBack;
import com.calratra.expect.activity.gaode.Near2Location;
import com.calratra.expect.bean.UserMsgEntity;
import com.calratra.expect.bean.UserMsgEntityDAO;
import com.calratra.expect.util.DBOperationUtil;
import com.calratra.expect.util.SharePrefUtil;
import com.calratra.expect.util.view.LogoFristView;
import com.calratra.expect.util.view.LogoView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.utils.StringUtils;

public class Logo extends MyActivity {

    public static String city;
    public static String mAddress;
    public static String lat, lng;
    private Near2Location nl;
    private ViewPage logo = null;
    private boolean isFristUse = false;
    private SharedPreferences sharePreferences;

    @Override
    public void setRootView() {
        sharePreferences = getSharedPreferences("isFirst", MODE_PRIVATE);
        // The default of true means a fresh install, with no stored key, gets the first-use view;
        // nothing in this class writes the key.
        isFristUse = sharePreferences.getBoolean("isfirst", true);
        SharePrefUtil.saveString(aty, "isLogo", "yes");

        try {
            // The view is chosen and set only inside the callback, so the content view appears
            // after decompression. If decompressDB throws, the trace is printed and no content
            // view is set here.
            new DBOperationUtil().decompressDB(this,
                    new DBOperationUtil.MyCallback() {
                        @Override
                        public void doSomething() {
                            if (isFristUse) {
                                logo = new LogoFristView(Logo.this);
                            } else {
                                logo = new LogoView(Logo.this);
                            }
                            setContentView(logo.getView());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs whether or not decompression succeeded.
        AccountStatus.isLogin(this);
    }

    private void saveDate() {
        // 创建数据库
        UserMsgEntityDAO userMsgEntityDAO = new UserMsgEntityDAO(this);
        UserMsgEntity userMsgEntity = userMsgEntityDAO.select();
        // A default record is written only when select finds none, so an existing record is never
        // overwritten.
        if (userMsgEntity == null) {
            userMsgEntity = new UserMsgEntity();
            userMsgEntity.setApStateVersion("1");
            userMsgEntity.setId(1);
            userMsgEntity.setSelectUseDate("2015-6-30");
            Calendar c = Calendar.getInstance();
            // Calendar months are zero-based, hence the +1. Parts are not zero-padded, so the
            // fifth day of March gives "Y-3-5".
            String newDate = new StringBuilder().append(c.get(Calendar.YEAR))
                    .append("-").append((c.get(Calendar.MONTH) + 1)).append("-")
                    .append(c.get(Calendar.DAY_OF_MONTH)).toString();
            userMsgEntity.setUseDate(newDate);
            JSONObject userMsgReservedJson = new JSONObject();
            try {
                userMsgReservedJson.put("sex", 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            userMsgEntity.setUserMsgReserved(userMsgReservedJson.toString());
            userMsgEntityDAO.save(userMsgEntity);
        }
    }

    /**
     * 全功能字库存放的目录
     */
    private File mFullTypeFolder;
    /**
     * 精简字库存放的目录
     */
    private File mTrueTypeFolder;
    /**
     * assets字体文件夹的资源列表
     */
    private String[] mFullTypeFontList;
    /**
     * 精简字库的MD5
     */
    private HashMap<String, String> mMd5Values;

    private static final String FOLDER_FONTS = "fonts";
    /**
     * 全功能字库的存放目录
     */
    private static final String FOLDER_FULL_TYPE_FONTS = "fulltype_fonts";
    /**
     * 精简字库的存放目录
     */
    private static final String FOLDER_TRUE_TYPE_FONTS = "truetype_fonts";
    /**
     * 转化成的精简字库文件加上后缀
     */

    private static final String POSTFIX_NEW_TTF = "_new.ttf";
    public static final String CHECK_UNICODE = "的一是在不了有和人这中大为上个国我以要他时来用们";
    /**
     * 声明一个字体类
     */
    public static Typeface typeface = null;

    /**
     * Order matters: the folders must exist before initFontFolder copies into them, and
     * doSelectFont reads mFullTypeFontList[0], which initFontFolder fills and which must hold at
     * least one asset.
     */
    @Override
    public void init() {
        mFullTypeFolder = new File(getFilesDir(), FOLDER_FULL_TYPE_FONTS);
        mTrueTypeFolder = new File(getFilesDir(), FOLDER_TRUE_TYPE_FONTS);
        if (!mFullTypeFolder.exists())
            mFullTypeFolder.mkdirs();
        if (!mTrueTypeFolder.exists())
            mTrueTypeFolder.mkdirs();

        // 把字库文件下的文件复制到应用内部存储
        initFontFolder();
        // 将字库文件的MD5放到缓存集合
        mMd5Values = new HashMap<String, String>();
        // Expected MD5 of each reduced font, keyed by asset file name. checkFont looks up by that
        // name, so an asset with no entry always fails the MD5 stage.
        mMd5Values.put("HYXiZYJF.ttf", "d27f3a365f56abe6432cf95552a16cc7");
        doSelectFont();
        // 定位
        nl = new Near2Location(new LocationCallBack() {
            // Each fix appends "lat|lng|" to buffer. getAddress then appends the address, so
            // latitude 30.5, longitude 114.3 and address A make buffer "30.5|114.3|A".
            @Override
            public void getLocation(Double getLat, Double getLng) {
                buffer.append(getLat + "|" + getLng + "|");
                lat = getLat + "";
                lng = getLng + "";
            }

            @Override
            public void getAddress(String address) {
                buffer.append(address);
                mAddress = address;
                // city takes the whole buffer, not just the address, and only while it is still
                // empty, so later addresses leave it unchanged.
                if (StringUtils.isEmpty(city)) {
                    city = buffer.toString();
                }
            }
        }, this);
        nl.requestLocation(LocationCache.GAODE);
        dissMissWidowForStep();
        StepCounterService.FLAG = false;
        StepCounterService.PAUSE = false;
    }

    @Override
    public void requestService() {

    }

    @Override
    public void doCommand(String data) {

    }

    /**
     * Shared by both location callbacks and never cleared, so repeated callbacks keep appending.
     */
    StringBuffer buffer = new StringBuffer();

    @Override
    public void getBundle(Bundle bundle) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a LogoView is released; the first-use view gets no release call.
        if (logo instanceof LogoView) {
            ((LogoView) logo).release();
        }
        MyImageLoader.getInstance(this).clearMemoryCache();
        MyImageLoader.getInstance(this).clearDiscCache();

    }

    @Override
    public void onTouchBack() {
        super.onTouchBack();
        finish();
    }

    /** The whole asset font, read into memory; the stream is closed whatever happens. */
    private byte[] readFontAsset(String fontName) throws IOException {
        // Relies on available() reporting the asset's full length; readFully throws EOFException
        // if the stream ends sooner.
        InputStream in = getAssets().open(FOLDER_FONTS + File.separator + fontName);
        try {
            byte[] buffer = new byte[in.available()];
            new DataInputStream(in).readFully(buffer);
            return buffer;
        } finally {
            in.close();
        }
    }

    /**
     * 为字库文件夹写入文件 <br>
     * 从Assets下复制到应用内部存储<br>
     *
     * @return void
     */
    private void initFontFolder() {
        try {
            mFullTypeFontList = getAssets().list(FOLDER_FONTS);
            // A file already in internal storage is skipped, so a changed asset with the same name
            // is never recopied.
            for (String file : mFullTypeFontList) {
                File outFile = new File(mFullTypeFolder, file);
                if (!outFile.exists()) {
                    InputStream is = getAssets().open(FOLDER_FONTS + File.separator + file);
                    BufferedInputStream bis = new BufferedInputStream(is);

                    BufferedOutputStream bos = null;
                    try {
                        bos = new BufferedOutputStream(new FileOutputStream(outFile));
                        byte[] buffer = new byte[8192];
                        int count = 0;
                        // read returns -1 at end of stream, which ends the loop.
                        while ((count = bis.read(buffer)) > 0) {
                            bos.write(buffer, 0, count);
                        }
                        // Closing inside the try lets a failed flush reach the catch and delete
                        // the file, and setting bos to null stops the finally block from closing
                        // it twice.
                        bos.close();
                        bos = null;
                    } catch (IOException e) {
                        // A partial copy is removed so that it is copied again next time.
                        outFile.delete();
                        throw e;
                    } finally {
                        // The nested finally closes the asset streams even when closing the output
                        // throws.
                        try {
                            if (bos != null) {
                                bos.close();
                            }
                        } finally {
                            bis.close();
                            is.close();
                        }
                    }
                }
            }
        } catch (IOException e) {
            // Any IOException stops the loop, so assets after a failed one are not copied on this
            // run.
            Log.e("initFontFolder", e.getMessage());
        }
    }

    /**
     * 检测字库文件 <br>
     *
     * @param fontName  The name of font saved in assets
     * @param strConvertFtf 全功能字库文件名
     * @param strConvertTtf 精简字库文件名
     *
     */
    public void checkFont(String fontName, String strConvertFtf, String strConvertTtf) {
        File convertFtf = new File(strConvertFtf);
        // Nothing is checked or set unless both the full-font copy and the reduced file exist.
        if (convertFtf.exists()) {
            File convertTtf = new File(strConvertTtf);
            if (convertTtf.exists()) {
                // Starts true so that a disabled stage passes; each enabled stage first resets it
                // to false and must set it back to true.
                boolean nativeCheckft = true;
                if (nativeCheckft && mCheckTrueTypeFileByNativeCheck) {

                    nativeCheckft = false;

                    // With the defaults (from memory, reduced file not loaded into memory) the
                    // state stays 256 and the asset bytes are checked.
                    int state = 256;

                    if (mLoadTrueTypeFileIntoMemory) {
                        state = state | 4;
                    }
                    if (mConvertFromMemory) {
                        try {
                            // If reading the asset throws, nativeCheckft stays false from the
                            // reset above and the font is rejected.
                            nativeCheckft = ETConverter.getInstance().native_check_ttf_ex(readFontAsset(fontName), strConvertTtf,
                                    CHECK_UNICODE, state);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {// 从全功能字库文件读取检测
                        if (mLoadFullTypeFileIntoMemory) {
                            state = state | 2;
                        }
                        nativeCheckft = ETConverter.getInstance().native_check_ttf(strConvertFtf, strConvertTtf, CHECK_UNICODE, state);
                    }
                }

                // The MD5 stage runs only after the native stage has passed, and it needs both a
                // computed hash and a table entry.
                if (nativeCheckft && mCheckTrueTypeFileByMD5) {
                    nativeCheckft = false;
                    String ttfmd5 = ETConverter.getMd5ByFile(convertTtf);
                    String inputttfmd5 = mMd5Values.get(fontName);
                    if (ttfmd5 != null && inputttfmd5 != null) {
                        if (ttfmd5.equals(inputttfmd5)) {
                            nativeCheckft = true;
                        }
                    }
                }
                if (nativeCheckft) {
                    if (convertTtf != null) {
                        // The stored path is the full-font copy, while the typeface is built from
                        // the reduced file.
                        SharePrefUtil.saveString(aty, "font", strConvertFtf);
                        typeface = Typeface.createFromFile(convertTtf);
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 设置精简字库字体<br>
     * 必须确保是can be used的检测结果
     */
    private void setTrueType(File ttfTrue) {

        Typeface creator = null;
        // A null file leaves creator null, so the view gets a null typeface.
        if (ttfTrue != null) {
            Log.e("=========", ttfTrue.toString());
            creator = Typeface.createFromFile(ttfTrue);
        }
        mTextFontTitle.setTypeface(creator);
    }

    /**
     * 选择assets中的第一个字库 <br>
     * 精简字库已存在则检测，否则转换生成精简字库
     */
    private void doSelectFont() {
        String file = mFullTypeFontList[0];

        final File convertFtf = new File(mFullTypeFolder, file);
        // Reduced name is the asset name plus the suffix, e.g. "HYXiZYJF.ttf" becomes
        // "HYXiZYJF.ttf_new.ttf" in the reduced folder.
        final File convertTtf = new File(mTrueTypeFolder, file + POSTFIX_NEW_TTF);
        String fullTypeName = convertFtf.getPath();
        String trueTypeName = convertTtf.getPath();
        // Skips only when a task for the same full-font path is still running; otherwise it checks
        // an existing reduced file or starts a new conversion.
        if (mConvertTask == null || AsyncTask.Status.RUNNING != mConvertTask.getStatus()
                || !fullTypeName.equalsIgnoreCase(mConvertTask.getFullTypeFileName())) {
            // 若转换文件已存在，检测字体
            if (convertTtf.exists()) {

                checkFont(file, fullTypeName, trueTypeName);
                showMD5(trueTypeName);
            }else {
            // 转化字体
            mConvertTask = new ConvertFontTask(file, fullTypeName, trueTypeName);
            mConvertTask.execute();
             }
        }
    }

    /**
     * 字体的MD5展示
     *
     * @param ttfFileName 精简字库文件路径
     * @return void
     */
    private void showMD5(String ttfFileName) {
        File selectFile = new File(ttfFileName);
        if (!selectFile.exists()) {
        }
    }

    /**
     * Defaults: convert and check from asset bytes and verify with both stages.
     * mLoadFullTypeFileIntoMemory matters only on the path-based branches, which run when
     * mConvertFromMemory is false.
     */
    private boolean mConvertFromMemory = true;
    private boolean mLoadFullTypeFileIntoMemory = true;
    private boolean mLoadTrueTypeFileIntoMemory = false;
    private boolean mCheckTrueTypeFileByMD5 = true;
    private boolean mCheckTrueTypeFileByNativeCheck = true;
    private ConvertFontTask mConvertTask;
    /**
     * 显示当前字体TextView
     */
    private TextView mTextFontTitle;

    /**
     * Converts one full font to its reduced file off the UI thread, then verifies the result on
     * the UI thread through checkFont.
     */
    class ConvertFontTask extends AsyncTask<Void, Void, Long> {
        private String fullTypeFile = null;
        private String trueTypeFile = null;
        private String fontName = null;

        public ConvertFontTask(String convertFontName, String ftf, String ttf) {
            this.fontName = convertFontName;
            this.fullTypeFile = ftf;
            this.trueTypeFile = ttf;
        }

        protected void onPreExecute() {

        }

        /**
         * Returns elapsed milliseconds; an IOException while reading the asset is printed and the
         * task still completes, leaving checkFont to find whether the file exists.
         */
        protected Long doInBackground(Void... unused) {

            long time_start = System.currentTimeMillis();

            int state = 16;
            if (mConvertFromMemory) {
                try {
                    ETConverter.getInstance().native_ftf2ttf_ex(readFontAsset(fontName), trueTypeFile, null, state);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }


            } else {
                if (mLoadFullTypeFileIntoMemory) {
                    state = state | 2;
                }
                ETConverter.getInstance().native_ftf2ttf(fullTypeFile, trueTypeFile, null, state);
            }

            long timeuse = System.currentTimeMillis() - time_start;
            return timeuse;
        }

        protected void onCancelled() {

        }

        /**
         * The elapsed time is not used; only the names held by the task are checked.
         */
        protected void onPostExecute(Long timeuse) {
            checkFont(fontName, fullTypeFile, trueTypeFile);
            showMD5(trueTypeFile);

        }

        /**
         * Lets doSelectFont tell whether a running task is already converting the same font.
         */
        public String getFullTypeFileName() {
            return fullTypeFile;
        }
    }
}
