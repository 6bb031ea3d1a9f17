/*
 * Bottom-anchored "more" dialog whose rows are rebuilt from the current ShareEntity by buildItems.
 * Share and cancel always appear. Copy link, favorite toggle, font size and save image appear only
 * when showMore is true and the entity allows them. Favorites pick the DAO and the key by the
 * runtime type of getEntity(). Font choices are saved through SaveFontSizeEntityDAO and reported
 * to ChangeFontSizeListener. Image saving downloads on a worker thread and posts the result toast
 * back through handler.
 */
package com.calratra.expect.util.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calratra.expect.AppConfig;
import com.calratra.expect.bean.CollectDAO;
import com.calratra.expect.bean.F_AskCollectDAO;
import com.calratra.expect.bean.F_AskCollectEntity;
import com.calratra.expect.bean.F_TopicDetailEntitys.F_TopicDetailInfo;
import com.calratra.expect.bean.F_TopicDetailInfoDAO;
import com.calratra.expect.bean.SaveFontSizeEntity;
import com.calratra.expect.bean.SaveFontSizeEntityDAO;
import com.calratra.expect.bean.ShareEntity;
import com.calratra.expect.bean.T_ArticleCollectDAO;
import com.calratra.expect.bean.T_ArticleCollectEntity;
import com.umeng.socialize.controller.UMSocialService;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * "更多"弹窗：分享、复制链接、收藏/取消收藏、帖子字号、保存图片。
 * 收藏按 ShareEntity.getEntity() 的类型存到对应的本地收藏表。
 */
public class C_MoreAlert extends Dialog {

	private Activity activity;
	private ShareEntity shareEntity;
	private UMSocialService mController;
	/** false 时只显示分享 */
	private boolean showMore = true;
	private LinearLayout llContainer;
	private ChangeFontSizeListener changeFontSizeListener;
	/**
	 * Created on the thread that builds the dialog. saveImage posts its toast through it from the
	 * download thread.
	 */
	private Handler handler = new Handler();

	public C_MoreAlert(Activity activity, ShareEntity shareEntity, UMSocialService mController) {
		this(activity, shareEntity, mController, true);
	}

	/**
	 * The rows are built immediately, so showMore must be known here. setData is the only later
	 * way to rebuild them.
	 */
	public C_MoreAlert(Activity activity, ShareEntity shareEntity, UMSocialService mController,
			boolean showMore) {
		super(activity);
		this.activity = activity;
		this.shareEntity = shareEntity;
		this.mController = mController;
		this.showMore = showMore;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(true);
		llContainer = new LinearLayout(activity);
		llContainer.setOrientation(LinearLayout.VERTICAL);
		llContainer.setBackgroundColor(Color.WHITE);
		setContentView(llContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		getWindow().setGravity(Gravity.BOTTOM);
		buildItems();
	}

	/**
	 * Replaces the entity and rebuilds every row. The favorite label is read again from the DAO at
	 * that moment.
	 */
	public void setData(ShareEntity shareEntity) {
		this.shareEntity = shareEntity;
		buildItems();
	}

	public void setChangeFontSizeListener(ChangeFontSizeListener changeFontSizeListener) {
		this.changeFontSizeListener = changeFontSizeListener;
	}

	/**
	 * Rows are removed first so that a rebuild does not duplicate them. 分享 is always first and 取消
	 * always last.
	 */
	private void buildItems() {
		llContainer.removeAllViews();
		addItem("分享", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mController != null) {
					mController.openShare(activity, false);
				}
			}
		});
		if (showMore && shareEntity != null) {
			// copyUrl is preferred over url. When both are empty, no copy row is shown.
			final String link = !TextUtils.isEmpty(shareEntity.getCopyUrl()) ? shareEntity.getCopyUrl()
					: shareEntity.getUrl();
			if (!TextUtils.isEmpty(link)) {
				addItem("复制链接", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ClipboardManager cm = (ClipboardManager) activity
								.getSystemService(Context.CLIPBOARD_SERVICE);
						cm.setPrimaryClip(ClipData.newPlainText(shareEntity.getTitle(), link));
						Toast.makeText(activity, "链接已复制", Toast.LENGTH_SHORT).show();
						dismiss();
					}
				});
			}
			final CollectDAO dao = getCollectDAO();
			final String key = getCollectKey();
			// The favorite row needs the entity to allow collecting, a type with a DAO, and a
			// non-empty key.
			if (shareEntity.isCollect() && dao != null && !TextUtils.isEmpty(key)) {
				// The collected state is read once, when the rows are built. Both the label and
				// the click action use that value.
				final boolean collected = dao.isCollect(key);
				addItem(collected ? "取消收藏" : "收藏", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (collected) {
							dao.delete(key);
							Toast.makeText(activity, "已取消收藏", Toast.LENGTH_SHORT).show();
						} else {
							dao.saveCollect(shareEntity.getEntity());
							Toast.makeText(activity, "收藏成功", Toast.LENGTH_SHORT).show();
						}
						dismiss();
					}
				});
			}
			// The font-size row appears only for the "f_post" category.
			if ("f_post".equals(shareEntity.getCatid())) {
				addFontSizeRow();
			}
			// Saving downloads shareEntity.getUrl(), the same URL that copy link falls back to.
			if (shareEntity.isDownLoad() && !TextUtils.isEmpty(shareEntity.getUrl())) {
				addItem("保存图片", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						saveImage(shareEntity.getUrl());
					}
				});
			}
		}
		addItem("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * 收藏表按收藏对象的类型选择
	 */
	private CollectDAO getCollectDAO() {
		// Any entity of another type, or a null entity, returns null, and buildItems then leaves
		// out the favorite row.
		Object entity = shareEntity.getEntity();
		if (entity instanceof T_ArticleCollectEntity) {
			return new T_ArticleCollectDAO(activity);
		} else if (entity instanceof F_AskCollectEntity) {
			return new F_AskCollectDAO(activity);
		} else if (entity instanceof F_TopicDetailInfo) {
			return new F_TopicDetailInfoDAO(activity);
		}
		return null;
	}

	private String getCollectKey() {
		// Must use the same type order as getCollectDAO. Articles and questions are keyed by URL,
		// topic details by tid.
		Object entity = shareEntity.getEntity();
		if (entity instanceof T_ArticleCollectEntity) {
			return ((T_ArticleCollectEntity) entity).getUrl();
		} else if (entity instanceof F_AskCollectEntity) {
			return ((F_AskCollectEntity) entity).getUrl();
		} else if (entity instanceof F_TopicDetailInfo) {
			return ((F_TopicDetailInfo) entity).getTid();
		}
		return null;
	}

	private void addFontSizeRow() {
		// Three cells share the row equally because each has width 0 and weight 1. Index i picks
		// AppConfig.FONT_SIZE[i], so that array needs at least three entries.
		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(LinearLayout.HORIZONTAL);
		String[] names = { "小字", "中字", "大字" };
		for (int i = 0; i < names.length; i++) {
			final int size = AppConfig.FONT_SIZE[i];
			final int position = i;
			TextView tv = createText(names[i]);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 保存字号，帖子列表按保存的字号显示
					SaveFontSizeEntity fontSizeEntity = new SaveFontSizeEntity();
					fontSizeEntity.setSize(size);
					// The index is saved along with the size.
					fontSizeEntity.setPostion(position);
					new SaveFontSizeEntityDAO(activity).save(fontSizeEntity);
					if (changeFontSizeListener != null) {
						changeFontSizeListener.change(size);
					}
					dismiss();
				}
			});
			row.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		llContainer.addView(row);
	}

	private void addItem(String text, View.OnClickListener listener) {
		TextView tv = createText(text);
		tv.setOnClickListener(listener);
		llContainer.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private TextView createText(String text) {
		TextView tv = new TextView(activity);
		tv.setText(text);
		tv.setTextSize(16);
		tv.setTextColor(Color.parseColor("#FF333333"));
		tv.setGravity(Gravity.CENTER);
		// 14 dp in pixels, for example 28 px at density 2.
		int padding = (int) (14 * activity.getResources().getDisplayMetrics().density);
		tv.setPadding(padding, padding, padding, padding);
		return tv;
	}

	/**
	 * 把图片下载到 Pictures/calratra 目录
	 */
	private void saveImage(final String imageUrl) {
		// Network and file work run on a new thread. The file is named after the current
		// millisecond time with a .jpg ending, whatever the image format is.
		new Thread() {
			@Override
			public void run() {
				boolean ok = false;
				File file = null;
				HttpURLConnection conn = null;
				InputStream in = null;
				OutputStream out = null;
				try {
					File dir = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES), "calratra");
					dir.mkdirs();
					file = new File(dir, System.currentTimeMillis() + ".jpg");
					conn = (HttpURLConnection) new URL(imageUrl).openConnection();
					in = conn.getInputStream();
					out = new FileOutputStream(file);
					byte[] buffer = new byte[4096];
					int len;
					// Copies in 4 KB chunks until read returns 0 or -1.
					while ((len = in.read(buffer)) > 0) {
						out.write(buffer, 0, len);
					}
					out.close();
					in.close();
					// ok becomes true only after both streams have closed without an exception.
					ok = true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Closing again in finally covers the failure paths. A second close on an
					// already closed stream is caught in closeQuietly.
					closeQuietly(out);
					closeQuietly(in);
					if (conn != null) {
						conn.disconnect();
					}
					// If anything failed after the file path was chosen, the partial file is
					// deleted.
					if (!ok && file != null) {
						file.delete();
					}
				}
				final boolean saved = ok;
				// The toast is posted to handler's thread instead of being shown from the download
				// thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, saved ? "图片已保存" : "保存失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}.start();
	}

	/**
	 * Ignores null. Close errors are printed instead of thrown, so the rest of the finally block
	 * still runs.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 帖子详情修改字号 */
	public interface ChangeFontSizeListener {
		public void change(int fontsize);
	}
}
