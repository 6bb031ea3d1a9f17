/*
 * Uploads the records kept on the phone to the sync server in eight ordered steps, and reports
 * progress, completion and the failing step to a bound client. A client binds, gets the instance
 * through MsgBinder, sets the three listeners and calls startDownLoad. That call asks the server
 * for the last sync state and resumes from it through checkFailStep or checkSucessStep. Each data
 * step posts start with a type number and an MD5 signature, then upload with the records as JSON,
 * then finish with the id the upload returned; the local rows are deleted and the next step is
 * called only after finish succeeds. Steps 4 and 5 first upload attached pictures and only then
 * run their second stage, and step 8 posts finishall when there are no articles.
 */
package com.calratra.expect.sync;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calratra.expect.account.AccountMd5;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.activity.F_TopicNew.UpLoadImageCallBack;
import com.calratra.expect.bean.ArticleCollectBean;
import com.calratra.expect.bean.ArticleCollectBean.ExtData;
import com.calratra.expect.bean.CommonBean;
import com.calratra.expect.bean.F_AskCollectDAO;
import com.calratra.expect.bean.F_AskCollectEntity;
import com.calratra.expect.bean.F_TopicDetailEntitys.F_TopicDetailInfo;
import com.calratra.expect.bean.F_TopicDetailInfoDAO;
import com.calratra.expect.bean.ManualEntity;
import com.calratra.expect.bean.ManualEntityDAO;
import com.calratra.expect.bean.T_ArticleCollectDAO;
import com.calratra.expect.bean.T_ArticleCollectEntity;
import com.calratra.expect.bean.U_ContractionsEntity.U_ContractionsItem;
import com.calratra.expect.bean.U_ContractionsEntityDAO;
import com.calratra.expect.bean.U_FetalMovementEntity.U_FetalMovementItem;
import com.calratra.expect.bean.U_FetalMovementEntityDAO;
import com.calratra.expect.bean.U_ProgestationWeightEntity;
import com.calratra.expect.bean.U_ProgestationWeightEntityDAO;
import com.calratra.expect.bean.U_RecordWeightLogListEntity;
import com.calratra.expect.bean.U_RecordWeightLogListEntity.U_RecordWeightLogListItem;
import com.calratra.expect.bean.U_RecordWeightLogListItemDAO;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.DateUtil;
import com.calratra.expect.util.PregnanceDateFormatUtil;
import com.calratra.expect.util.UpLoadMoreImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.kymjs.aframe.http.KJStringParams;

/**
 * One instance drives a whole sync. The HTTP client, the step counters and the listeners are
 * fields because the nested callbacks of every step read them long after the step method has
 * returned.
 */
public class SyncDataService extends Service {
	/**
	 * 总进度
	 */
	public static final int MAX_PROGRESS = 100;
	/**
	 * Shared account singleton. startDownLoad only checks isSucceed on it; steps 4 and 5 read the
	 * user id from its entry entity for picture uploads.
	 */
	private AccountStatus accountStatus = AccountStatus.getAccountStatusInstance();
	/**
	 * Assigned only inside startDownLoad, after the account check passes. Every step posts through
	 * it, so startDownLoad must have run once before continueUpLoad resumes any step from 1 to 8.
	 */
	private KJHttpDes kjHttp;
	private int progress = 0;// 目前进度
	private static int  total_steps = 8;// 总步骤
	/**
	 * Progress per finished step. With the value 1, the report after step n is n * 1 = n, so
	 * listeners receive values from 1 to 8.
	 */
	private float step = 1;// 每步进度
	/**
	 * One Gson instance parses every server reply into its bean and serializes the lists sent as
	 * the data parameter.
	 */
	private Gson gson = new Gson();
	/**
	 * Filled at the start of step4 when weight data exists, and used to compute each weight
	 * record's gestational days.
	 */
	private String confinementDate;

	public int getProgress() {
		return progress;
	}
	private OnProgressListener onProgressListener;// 进度监听
	/**
	 * 同步状态
	 */
	private SyncStateBean stateBean;
	/**
	 * Receives step times the number of steps already done. checkFailStep reports the count of the
	 * steps before the one it reruns.
	 */
	interface OnProgressListener {
		public void onProgress(float progress);
	}
	/**
	 * 完成监听器
	 */
	private OnFinishListener onFinishListener;
	/**
	 * Called after step 8 finishes its finish request, after a finishall post succeeds, or when
	 * the status reply says step 8 already completed.
	 */
	interface OnFinishListener {
		public void onFinish();
	}
	/**
	 * 失败重试监听
	 */
	private OnFailListener onFailListener;
	/**
	 * errorStep is 0 when the status request failed and 1 to 8 for the step whose start, upload,
	 * finish or picture upload failed. Passing it to continueUpLoad reruns that stage from its
	 * first request.
	 */
	interface OnFailListener {
		public void onFail(int errorStep);
	}

	/**
	 * 设置进度监听
	 * 
	 * @param onProgressListener
	 */
	public void setOnProgressListener(OnProgressListener onProgressListener) {
		// Set this before starting. In steps 1, 2 and 4 to 8 the call to the next step after a
		// successful finish sits inside the null check on this listener.
		this.onProgressListener = onProgressListener;
	}

	/**
	 * 设置完成监听
	 * 
	 * @param onFinishListener
	 */
	public void setOnFinishListener(OnFinishListener onFinishListener) {
		this.onFinishListener = onFinishListener;
	}

	/**
	 * 设置失败重试监听
	 * 
	 * @param onFailListener
	 */
	public void setOnFailListener(OnFailListener onFailListener) {
		this.onFailListener = onFailListener;
	}

	/**
	 * Gives a client bound in the same process a direct reference to the service, so it can set
	 * listeners and call startDownLoad or continueUpLoad.
	 */
	public class MsgBinder extends Binder {
		/**
		 * 获取当前Service的实例
		 * 
		 * @return
		 */
		public SyncDataService getService() {
			return SyncDataService.this;
		}
	}

	/**
	 * Whether the phone keeps records that a sync uploads (the sources of steps 1 to 8). The start
	 * offers the sync (SyncDataActivity) instead of Main while it does.
	 */
	public static boolean hasLocalData(Context context) {
		// All eight queries run before the check. Step 4 has two sources (weight log and
		// pre-pregnancy weight) and step 3 has none, so eight lists cover seven uploading steps.
		List<?>[] lists = { new U_FetalMovementEntityDAO(context).select(),
				new U_ContractionsEntityDAO(context).select(),
				new U_RecordWeightLogListItemDAO(context).selectAll(),
				new U_ProgestationWeightEntityDAO(context).select(),
				new ManualEntityDAO(context).selectAll(),
				new F_AskCollectDAO(context).selectAllCollect(),
				new F_TopicDetailInfoDAO(context).selectAllCollect(),
				new T_ArticleCollectDAO(context).selectAllCollect() };
		for (List<?> list : lists) {
			// A null list counts as empty. The first list with rows ends the search with true.
			if (list != null && list.size() > 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new binder, but every binder hands out this same service instance.
		return new MsgBinder();
	}

	/**
	 * Entry point of a sync, and what continueUpLoad(0) calls. The status check runs on a new
	 * thread so the caller is not blocked.
	 */
	public void startDownLoad() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Gives the worker thread a Looper. Android requires one before a Handler can be
				// created on a thread, which the HTTP callbacks may do.
				Looper.prepare();
				// When the account check fails, the thread ends without calling any listener.
				if (accountStatus.isSucceed()) {
					// Created here and reused by every later step, including steps resumed through
					// continueUpLoad.
					kjHttp = new KJHttpDes(getApplicationContext());
					String url = "http://open.api.pregnancy-app.example/app/app/sync/status?";
					kjHttp.urlGet(url, new HandshakeStringCallBack(getApplicationContext(), false) {
						public void onHandshakeSuccess(String data, int code, String msg) {
							stateBean = gson.fromJson(data, SyncStateBean.class);
							// A reply code other than 1 ends the sync silently, with no fail or
							// finish callback.
							if (stateBean.getCode() == 1) {
								// No state object means the server has no earlier sync to resume,
								// so the chain starts at step 1.
								if (stateBean.getData() == null) {
									// 再同步数据前先执行此逻辑,之前没有同步过的数据
									step1();
								} else {
									// Status 0 reruns the step named by type; status 1 goes on to
									// the step after it. For example, status 1 with type 4 runs
									// step5. Any other status does nothing.
									if (stateBean.getData().getStatus() == 0) {
										checkFailStep(stateBean.getData().getType());
									} else if (stateBean.getData().getStatus() == 1) {
										checkSucessStep(stateBean.getData().getType());
									}
								}
							}
						}
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							if (onFailListener != null) {
								// 0 tells the client to retry the status check; continueUpLoad(0)
								// maps it back to startDownLoad.
								onFailListener.onFail(0);
							}
						}
					});
				}
			}
		}).start();
	}

	/**
	 * type is the step the server records as done, so this runs step type + 1, for example type 2
	 * runs step3. Type 8 means everything is done: it reports 8 * step and finishes without any
	 * request. Types outside 1 to 8 do nothing.
	 */
	private void checkSucessStep(int type) {
		if (type == 1) {
			step2();
		} else if (type == 2) {
			step3();
		} else if (type == 3) {
			step4();
		} else if (type == 4) {
			step5();
		} else if (type == 5) {
			step6();
		} else if (type == 6) {
			step7();
		} else if (type == 7) {
			step8();
		} else if (type == 8) {
			if (onProgressListener != null) {
				onProgressListener.onProgress(step * 8);
			}
			if (onFinishListener != null) {
				onFinishListener.onFinish();
			}
		}
	}

	/**
	 * type is the step to redo. The progress of the steps before it is reported first, then the
	 * step runs from its start request. For example, type 5 reports 4 and calls step5. Type 1
	 * reports nothing because no step precedes it.
	 */
	private void checkFailStep(int type) {
		if (type == 1) {
			step1();
		} else if (type == 2) {
			if (onProgressListener != null) {
				onProgressListener.onProgress(step * 1);
			}
			step2();
		} else if (type == 3) {
			if (onProgressListener != null) {
				onProgressListener.onProgress(step * 2);
			}
			step3();
		} else if (type == 4) {
			if (onProgressListener != null) {
				onProgressListener.onProgress(step * 3);
			}
			step4();
		} else if (type == 5) {
			if (onProgressListener != null) {
				onProgressListener.onProgress(step * 4);
			}
			step5();
		} else if (type == 6) {
			if (onProgressListener != null) {
				onProgressListener.onProgress(step * 5);
			}
			step6();
		} else if (type == 7) {
			if (onProgressListener != null) {
				onProgressListener.onProgress(step * 6);
			}
			step7();
		} else if (type == 8) {
			if (onProgressListener != null) {
				onProgressListener.onProgress(step * 7);
			}
			step8();
		}
	}

	/**
	 * 胎动数据
	 */
	private void step1() {// 胎动数据
		// Fetal movement records: start, upload, finish, then local delete. Any failure reports 1.
		final U_FetalMovementEntityDAO taidongDAO = new U_FetalMovementEntityDAO(getApplicationContext());
		// Without rows, the else branch reports progress 1 and moves on with no request.
		if (taidongDAO.select()!=null&&taidongDAO.select().size()>0) {
			// The signature sent with start is the MD5 of the whole record list, so the server can
			// match it with the upload that follows.
			String fileMD5 = AccountMd5.objectMD5(taidongDAO.select());
			final KJStringParams params1 = new KJStringParams();
			params1.put("type", "1");// 1胎动，2宫缩，3孕期描述，4体重,5备忘录,6问答收藏,7话题收藏,8文章收藏
			params1.put("signature", fileMD5);
			String syncStartUrl = "http://open.api.pregnancy-app.example/app/app/sync/start?";
			// The upload is posted only after start answers with code 1. A null bean or another
			// code reports a failure instead.
			kjHttp.post(syncStartUrl, params1, new HandshakeStringCallBack(this, false) {
					@Override
					public void onHandshakeSuccess(String data, int codeNum, String msg) {
						CommonBean bean = gson.fromJson(data, CommonBean.class);
						if (bean != null && bean.getCode() == 1) {
							final KJStringParams params2 = new KJStringParams();
							params2.put("type", "1");
							params2.put("data", gson.toJson(taidongDAO.select()));
							String syncUploadUrl = "http://open.api.pregnancy-app.example/app/app/sync/upload?";
							kjHttp.post(syncUploadUrl, params2, new HandshakeStringCallBack(getApplicationContext(), false) {
									@Override
									public void onHandshakeSuccess(String data, int code, String msg) {
										// The upload reply carries the data id that the finish
										// request must name.
										SyncCommitReturnBean bean = gson.fromJson(data, SyncCommitReturnBean.class);
										if (bean != null && bean.getCode() == 1) {
											KJStringParams params2 = new KJStringParams();
											// When the reply has no data object, finish is posted
											// without an id.
											if (bean.getData() != null) {
												params2.put("id", bean.getData().getData_id() + "");
											}
											String syncFinishUrl = "http://open.api.pregnancy-app.example/app/app/sync/finish?";
											kjHttp.post(syncFinishUrl, params2, new HandshakeStringCallBack(getApplicationContext(), false) {
													@Override
													public void onHandshakeSuccess(String data, int code,String msg) {
														CommonBean bean = gson.fromJson(data, CommonBean.class);
														if (bean != null && bean.getCode() == 1) {
															// Rows are removed only after finish succeeds. A
															// failure at start, upload or finish leaves them in
															// place, so continueUpLoad(1) can send them again.
															for (Iterator<U_FetalMovementItem> iterator = taidongDAO.select().iterator(); iterator.hasNext();) {
																U_FetalMovementItem u_FetalMovementItem = iterator.next();
																taidongDAO.delete(u_FetalMovementItem);
															}
															if (onProgressListener != null) {
																onProgressListener.onProgress(step * 1);
																step2();
															}
														} else {
															if (onFailListener != null) {
																// Each failure path of this step reports 1,
																// whichever of the three requests failed.
																onFailListener.onFail(1);
															}
														}
													}

													@Override
													public void onFailure(Throwable t, int errorNo, String strMsg) {
														super.onFailure(t, errorNo, strMsg);
														if (onFailListener != null) {
															onFailListener.onFail(1);
														}
													}
												});// step1数据上传完成
										} else {
											if (onFailListener != null) {
												onFailListener.onFail(1);
											}
										}
									};
									@Override
									public void onFailure(Throwable t, int errorNo, String strMsg) {
										super.onFailure(t, errorNo, strMsg);
										if (onFailListener != null) {
											onFailListener.onFail(1);
										}
									}
								});
						} else {
							if (onFailListener != null) {
								onFailListener.onFail(1);
							}
						}
					};
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						if (onFailListener != null) {
							onFailListener.onFail(1);
						}
					}
				});
		} else {
			// No fetal movement rows: step 1 counts as done and step 2 starts right away.
			if (onProgressListener != null) {
				onProgressListener.onProgress(step * 1);
			}
			step2();
		}
	}

	/**
	 * 宫缩数据
	 */
	private void step2() {
		// Contraction records, with the same start, upload and finish sequence as step1 under type
		// 2. Failures report 2.
		final U_ContractionsEntityDAO dao2 = new U_ContractionsEntityDAO(getApplicationContext());
		if (dao2.select() != null && dao2.select().size() > 0) {
			String string = AccountMd5.objectMD5(dao2.select());
			final KJStringParams params1 = new KJStringParams();
			params1.put("type", "2");
			params1.put("signature", string);
			String syncStartUrl = "http://open.api.pregnancy-app.example/app/app/sync/start?";
			kjHttp.post(syncStartUrl, params1, new HandshakeStringCallBack(this, false) {
					@Override
					public void onHandshakeSuccess(String data, int codeNum, String msg) {
						CommonBean bean = gson.fromJson(data, CommonBean.class);
						if (bean != null && bean.getCode() == 1) {
							final KJStringParams params2 = new KJStringParams();
							params2.put("type", "2");
							params2.put("data", gson.toJson(dao2.select()));
							String syncUploadUrl = "http://open.api.pregnancy-app.example/app/app/sync/upload?";
							kjHttp.post(syncUploadUrl, params2, new HandshakeStringCallBack(getApplicationContext(), false) {
									@Override
									public void onHandshakeSuccess(String data, int code, String msg) {
										SyncCommitReturnBean bean = gson.fromJson(data, SyncCommitReturnBean.class);
										if (bean != null && bean.getCode() == 1) {
											KJStringParams params2 = new KJStringParams();
											if (bean.getData() != null) {
												params2.put("id", bean.getData().getData_id() + "");
											}
											String syncFinishUrl = "http://open.api.pregnancy-app.example/app/app/sync/finish?";
											kjHttp.post(syncFinishUrl, params2, new HandshakeStringCallBack(getApplicationContext(), false) {
													@Override
													public void onHandshakeSuccess(String data, int code, String msg) {
														CommonBean bean = gson.fromJson(data, CommonBean.class);
														if (bean != null && bean.getCode() == 1) {
															// Each record is deleted after the server confirms
															// finish, as in step1.
															for (Iterator<U_ContractionsItem> iterator = dao2.select().iterator(); iterator.hasNext();) {
																U_ContractionsItem u_ContractionsItem = iterator.next();
																dao2.delete(u_ContractionsItem);
															}
															if (onProgressListener != null) {
																// Reports two steps done before step 3 runs.
																onProgressListener.onProgress(step * 2);
																step3();
															}
														} else {
															if (onFailListener != null) {
																onFailListener.onFail(2);
															}
														}
													}
													@Override
													public void onFailure(Throwable t, int errorNo, String strMsg) {
														super.onFailure(t, errorNo, strMsg);
														if (onFailListener != null) {
															onFailListener.onFail(2);
														}
													}
												});
										} else {
											if (onFailListener != null) {
												onFailListener.onFail(2);
											}
										}
									};
									@Override
									public void onFailure(Throwable t, int errorNo, String strMsg) {
										super.onFailure(t, errorNo, strMsg);
										if (onFailListener != null) {
											onFailListener.onFail(2);
										}
									}
								});
						} else {
							if (onFailListener != null) {
								onFailListener.onFail(2);
							}
						}
					};
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						if (onFailListener != null) {
							onFailListener.onFail(2);
						}
					}
				});
		} else {
			// No contraction rows: progress 2 is reported and the chain continues without a
			// request.
			if (onProgressListener != null) {
				onProgressListener.onProgress(step * 2);
			}
			step3();
		}
	}
	
	/**
	 * 孕期描述，不上传数据，直接更新进度
	 */
	private void step3() {
		if (onProgressListener != null) {
			onProgressListener.onProgress(3 * step);
		}
		step4();
	}

	/**
	 * Counts weight records handled in the current step4 run, including pictures still being
	 * uploaded. The second stage starts when it reaches the number of records.
	 */
	int index_step4 = 0;
	/**
	 * 体重数据
	 */
	private void step4() {
		// Reset so a retry after onFail(4) counts from zero.
		index_step4 = 0;
		final U_RecordWeightLogListItemDAO dao4 = new U_RecordWeightLogListItemDAO(this);
		final U_ProgestationWeightEntityDAO dao = new U_ProgestationWeightEntityDAO(getApplicationContext());
		// Runs when either weight table has rows. If only the pre-pregnancy weight table has rows,
		// the else at the end sends it with an empty item list.
		if ((dao4.selectAll() != null && dao4.selectAll().size() > 0 ) || ( dao.select()!=null && dao.select().size()>0)) {
			// Needed to turn each record's date into gestational days below.
			confinementDate = PregnanceDateFormatUtil.getConfinementDate(getApplicationContext());
			final ArrayList<U_RecordWeightLogListItem> items = new ArrayList<U_RecordWeightLogListEntity.U_RecordWeightLogListItem>();
			if (dao4.selectAll() != null && dao4.selectAll().size() > 0) {// 如果数据库中有数据
				// The record count is fixed before any upload starts; the completion checks
				// compare the counter with it.
				final int size = dao4.selectAll().size();
				for (final U_RecordWeightLogListItem item : dao4.selectAll()) {
					// The record date is formatted as yyyy-MM-dd, and the gestational days are
					// derived from it and the confinement date before upload.
					String datetimeToString = DateUtil.datetimeToString(item.date, "yyyy-MM-dd");
					item.setGestationalDays(PregnanceDateFormatUtil.segmentPeriod(datetimeToString, confinementDate));
					// Three cases: the picture file exists and is uploaded, the file is missing
					// and the photo is cleared, or there is no picture. Each case counts the
					// record once.
					if (!TextUtils.isEmpty(item.getPhoto())) {// 如果数据有图片
						if (isFileExist(item.getPhoto())) {// 上传的文件存在，上传图片
							final ArrayList<String> urls = new ArrayList<String>();
							urls.add(item.getPhoto());
							final UpLoadMoreImage upLoadMoreImage = new UpLoadMoreImage();
							// Picture uploads finish asynchronously, so records with pictures join
							// items when their upload returns. The list order can therefore differ
							// from the table order.
							upLoadMoreImage.upLoadImageRequest(0, urls, AccountStatus.getAccountStatusInstance().getEnterEntity().getUserId(), new UpLoadImageCallBack() {
									@Override
									public void finish(int code, String images) {
										// Code 1 replaces the local path with the value the image
										// upload returned, so the server gets its own reference
										// instead of a phone path.
										if (code == 1) {
											index_step4++;
											item.setPhoto(images);//图片上传成功的处理
											items.add(item);
											if (index_step4 == size) {
												step4secondStep(dao4, dao, items);
											}
										} else if (code == 2) {
											if (onFailListener != null) {
												onFailListener.onFail(4);
											}
										}
									}
								});
						} else {// 如果上传文件不存在
							// A missing file still lets the record upload, with an empty photo
							// instead of a path the server cannot use.
							index_step4++;
							item.setPhoto("");
							items.add(item);
							if (index_step4 == size) {// 所有条数都循环完调用第二步
								step4secondStep(dao4, dao, items);
							}
						}
					} else {// 如果数据没有图片
						// A record without a picture is added at once. If no record has a picture,
						// the second stage runs inside the loop on the last record.
						index_step4++;
						items.add(item);
						if (index_step4 == size) {
							step4secondStep(dao4, dao, items);
						}
					}
				}
			} else {
				// Reached only when the weight log is empty but the pre-pregnancy weight table has
				// rows.
				step4secondStep(dao4, dao, items);
			}
		} else {
			if (onProgressListener != null) {
				onProgressListener.onProgress(4 * step);
			}
			step5();
		}
	}

	/**
	 * Second stage of step 4: sends the prepared weight log items plus the pre-pregnancy weight
	 * through start, upload and finish. Failures report 4.
	 */
	private void step4secondStep(final U_RecordWeightLogListItemDAO dao4,
			final U_ProgestationWeightEntityDAO dao,
			final ArrayList<U_RecordWeightLogListItem> items) {
		// The signature covers only the weight log items, not the pre-pregnancy weight sent with
		// them.
		String string = AccountMd5.objectMD5(items);
		final KJStringParams params1 = new KJStringParams();
		params1.put("type", "4");
		params1.put("signature", string);
		String syncStartUrl = "http://open.api.pregnancy-app.example/app/app/sync/start?";
		kjHttp.post(syncStartUrl, params1, new HandshakeStringCallBack(this, false) {
				@Override
				public void onHandshakeSuccess(String data, int codeNum, String msg) {
					CommonBean bean = gson.fromJson(data, CommonBean.class);
					if (bean != null && bean.getCode() == 1) {
						final KJStringParams params2 = new KJStringParams();
						params2.put("type", "4");
						final ArrayList<Object> strs = new ArrayList<Object>();
						// The data is a JSON array: element 0 is the item list, and element 1 is
						// the first pre-pregnancy weight row when one exists. For example, two log
						// items and one weight become [[item, item], {weight}].
						strs.add(0, items);
						if (dao.select() != null && dao.select().size() > 0) {
							strs.add(1, dao.select().get(0));
						}
						params2.put("data", gson.toJson(strs));
						String syncUploadUrl = "http://open.api.pregnancy-app.example/app/app/sync/upload?";
						kjHttp.post(syncUploadUrl, params2, new HandshakeStringCallBack(getApplicationContext(), false) {
								@Override
								public void onHandshakeSuccess(String data, int code,String msg) {
									SyncCommitReturnBean bean = gson.fromJson(data, SyncCommitReturnBean.class);
									if (bean != null && bean.getCode() == 1) {
										KJStringParams params2 = new KJStringParams();
										if (bean.getData() != null) {
											params2.put("id",bean.getData().getData_id() + "");
										}
										String syncFinishUrl = "http://open.api.pregnancy-app.example/app/app/sync/finish?";
										kjHttp.post(syncFinishUrl, params2,
												new HandshakeStringCallBack(getApplicationContext(), false) {
													@Override
													public void onHandshakeSuccess(String data, int code,String msg) {
														CommonBean bean = gson.fromJson(data, CommonBean.class);
														if (bean != null&& bean.getCode() == 1){
															// After finish succeeds, both weight tables are
															// emptied.
															if(dao4.selectAll() != null && dao4.selectAll().size()>0){
																for (Iterator<U_RecordWeightLogListItem> iterator = dao4.selectAll().iterator(); iterator.hasNext();) {
																	U_RecordWeightLogListItem u_RecordWeightLogListItem = iterator.next();
																	dao4.delete(u_RecordWeightLogListItem);
																}
															}
															if(dao.select() != null && dao.select().size()>0){
																for (Iterator<U_ProgestationWeightEntity> iterator = dao.select().iterator(); iterator.hasNext();) {
																	U_ProgestationWeightEntity u_ProgestationWeightEntity = iterator.next();
																	dao.delete(u_ProgestationWeightEntity);
																}
															}
															if (onProgressListener != null) {
																// Reports four steps done, then runs the memo step.
																onProgressListener.onProgress(4 * step);
																step5();
															}
														} else {
															if (onFailListener != null) {
																onFailListener.onFail(4);
															}
														}
													}
													@Override
													public void onFailure(Throwable t, int errorNo,String strMsg) {
														super.onFailure(t,errorNo, strMsg);
														if (onFailListener != null) {
															onFailListener.onFail(4);
														}
													}
												});
									} else {
										if (onFailListener != null) {
											onFailListener.onFail(4);
										}
									}
								};
								@Override
								public void onFailure(Throwable t, int errorNo, String strMsg) {
									super.onFailure(t, errorNo, strMsg);
									if (onFailListener != null) {
										onFailListener.onFail(4);
									}
								}
							});// step4数据上传完成
					} else {
						if (onFailListener != null) {
							onFailListener.onFail(4);
						}
					}
				};
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					if (onFailListener != null) {
						onFailListener.onFail(4);
					}
				}
			});
	}

	/**
	 * Counts memos handled in the current step5 run, used like index_step4 to start the second
	 * stage once all picture uploads have returned.
	 */
	private int step5_temp = 0;

	/**
	 * 备忘录
	 */
	private void step5() {
		// Reset so a retry after onFail(5) counts from zero.
		step5_temp = 0;
		final ManualEntityDAO dao5 = new ManualEntityDAO(getApplicationContext());
		if (dao5.selectAll() != null && dao5.selectAll().size() > 0) {// 有数据的情况下
			final ArrayList<ManualEntity> items = new ArrayList<ManualEntity>();
			// Fixed before the loop; the completion checks compare step5_temp with it.
			final int size = dao5.selectAll().size();
			for (final ManualEntity entity : dao5.selectAll()) {
				if (!TextUtils.isEmpty(entity.getPicUrl())) {
					if (isFileExist(entity.getPicUrl())) {// 上传的文件存在，上传图片
						final ArrayList<String> urls = new ArrayList<String>();
						urls.add(entity.getPicUrl());
						UpLoadMoreImage upLoadMoreImage = new UpLoadMoreImage();
						// The memo picture is uploaded with the current user's id before the memo
						// data is sent.
						upLoadMoreImage.upLoadImageRequest(0, urls,AccountStatus.getAccountStatusInstance().getEnterEntity().getUserId(),
								new UpLoadImageCallBack() {
									@Override
									public void finish(int code, String images) {
										// Code 1 swaps the local picture path for the uploaded
										// value and adds the memo.
										if (code == 1) {
											step5_temp++;
											entity.setPicUrl(images);
											items.add(entity);
											if (step5_temp == size) {
												step5SecondStep(dao5, items);
											}
										} else if (code == 2) {
											if (onFailListener != null) {
												onFailListener.onFail(5);
											}
										}
									}
								});
					} else {
						step5_temp++;
						if (step5_temp == size) {// 所有条数都循环完调用第二步
							step5SecondStep(dao5, items);
						}
					}
				} else {
					// A memo without a picture is added at once. If no memo has a picture, the
					// second stage runs from inside the loop.
					step5_temp++;
					items.add(entity);
					if (step5_temp == size) {// 所有条数都循环完调用第二步
						step5SecondStep(dao5, items);
					}
				}
			}
		} else {
			// No memo rows: progress 5 is reported and step 6 starts with no request.
			if (onProgressListener != null) {
				onProgressListener.onProgress(5 * step);
			}
			step6();
		}
	}

	/**
	 * Second stage of step 5: start with the MD5 of the prepared memos, upload them as JSON,
	 * finish with the returned id, then delete the memo table. Failures report 5.
	 */
	private void step5SecondStep(final ManualEntityDAO dao5,final ArrayList<ManualEntity> items) {
		String string = AccountMd5.objectMD5(items);
		final KJStringParams params1 = new KJStringParams();
		params1.put("type", "5");
		params1.put("signature", string);
		String syncStartUrl = "http://open.api.pregnancy-app.example/app/app/sync/start?";
		kjHttp.post(syncStartUrl, params1, new HandshakeStringCallBack(this, false) {
				@Override
				public void onHandshakeSuccess(String data, int codeNum, String msg) {
					CommonBean bean = gson.fromJson(data, CommonBean.class);
					if (bean != null && bean.getCode() == 1) {
						final KJStringParams params2 = new KJStringParams();
						params2.put("type", "5");
						params2.put("data", gson.toJson(items));
						String syncUploadUrl = "http://open.api.pregnancy-app.example/app/app/sync/upload?";
						kjHttp.post(syncUploadUrl, params2, new HandshakeStringCallBack(getApplicationContext(), false) {
								@Override
								public void onHandshakeSuccess(String data,int code, String msg) {
									SyncCommitReturnBean bean = gson.fromJson(data, SyncCommitReturnBean.class);
									if (bean != null && bean.getCode() == 1) {
										KJStringParams params2 = new KJStringParams();
										if (bean.getData() != null) {
											params2.put("id", bean.getData().getData_id() + "");
										}
										String syncFinishUrl = "http://open.api.pregnancy-app.example/app/app/sync/finish?";
										kjHttp.post(syncFinishUrl, params2,
												new HandshakeStringCallBack(getApplicationContext(), false) {
													@Override
													public void onHandshakeSuccess(String data,int code, String msg) {
														CommonBean bean = gson.fromJson(data,
																CommonBean.class);
														if (bean!= null && bean.getCode() == 1) {
															// Deletes every memo in the table with deleteOne
															// once the server confirms finish.
															for (Iterator<ManualEntity> iterator = dao5.selectAll().iterator(); iterator.hasNext();) {
																ManualEntity manualEntity = iterator.next();
																dao5.deleteOne(manualEntity);
															}
															if (onProgressListener != null) {
																// Reports five steps done, then runs the question
																// collection step.
																onProgressListener.onProgress(5 * step);
																step6();
															}
														} else {
															if (onFailListener != null) {
																onFailListener.onFail(5);
															}
														}
													}
													@Override
													public void onFailure(Throwable t, int errorNo,String strMsg) {
														super.onFailure(t,errorNo, strMsg);
														if (onFailListener != null) {
															onFailListener.onFail(5);
														}
													}
												});
									} else {
										if (onFailListener != null) {
											onFailListener.onFail(5);
										}
									}
								};
								@Override
								public void onFailure(Throwable t, int errorNo,String strMsg) {
									super.onFailure(t, errorNo, strMsg);
									if (onFailListener != null) {
										onFailListener.onFail(5);
									}
								}
							});// step5数据上传完成
					} else {
						if (onFailListener != null) {
							onFailListener.onFail(5);
						}
					}
				};
				@Override
				public void onFailure(Throwable t, int errorNo,String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					if (onFailListener != null) {
						onFailListener.onFail(5);
					}
				}
			});
	}

	/**
	 * 问答收藏
	 */
	private void step6() {
		// Question collections, sent as the list from selectAllCollect with type 6. Failures
		// report 6.
		final F_AskCollectDAO dao6 = new F_AskCollectDAO(getApplicationContext());
		if (dao6.selectAllCollect() != null
				&& dao6.selectAllCollect().size() > 0) {
			String string = AccountMd5.objectMD5(dao6.selectAllCollect());
			final KJStringParams params1 = new KJStringParams();
			params1.put("type", "6");
			params1.put("signature", string);
			String syncStartUrl = "http://open.api.pregnancy-app.example/app/app/sync/start?";
			kjHttp.post(syncStartUrl, params1,
					new HandshakeStringCallBack(this, false) {
						@Override
						public void onHandshakeSuccess(String data, int codeNum,
								String msg) {
							CommonBean bean = gson.fromJson(data,
									CommonBean.class);
							if (bean != null && bean.getCode() == 1) {
								final KJStringParams params2 = new KJStringParams();
								params2.put("type", "6");
								params2.put("data",
										gson.toJson(dao6.selectAllCollect()));
								String syncUploadUrl = "http://open.api.pregnancy-app.example/app/app/sync/upload?";
								kjHttp.post(syncUploadUrl, params2,
										new HandshakeStringCallBack(
												getApplicationContext(), false) {
											@Override
											public void onHandshakeSuccess(
													String data, int code,
													String msg) {
												SyncCommitReturnBean bean = gson
														.fromJson(
																data,
																SyncCommitReturnBean.class);
												if (bean != null
														&& bean.getCode() == 1) {
													KJStringParams params2 = new KJStringParams();
													if (bean.getData() != null) {
														params2.put("id", bean
																.getData()
																.getData_id()
																+ "");
													}
													String syncFinishUrl = "http://open.api.pregnancy-app.example/app/app/sync/finish?";
													kjHttp.post(
															syncFinishUrl,
															params2,
															new HandshakeStringCallBack(
																	getApplicationContext(),
																	false) {
																@Override
																public void onHandshakeSuccess(
																		String data,
																		int code,
																		String msg) {
																	CommonBean bean = gson
																			.fromJson(
																					data,
																					CommonBean.class);
																	if (bean != null
																			&& bean.getCode() == 1) {
																		for (Iterator<F_AskCollectEntity> iterator = dao6
																				.selectAllCollect()
																				.iterator(); iterator
																				.hasNext();) {
																			F_AskCollectEntity f_AskCollectEntity = iterator
																					.next();
																			// Rows are removed by their URL, which this DAO
																			// takes as the key.
																			dao6.delete(f_AskCollectEntity
																					.getUrl());
																		}
																		if (onProgressListener != null) {
																			// Reports six steps done, then runs the topic step.
																			onProgressListener
																					.onProgress(6 * step);
																			step7();
																		}
																	} else {
																		if (onFailListener != null) {
																			onFailListener
																					.onFail(6);
																		}
																	}
																}

																@Override
																public void onFailure(
																		Throwable t,
																		int errorNo,
																		String strMsg) {
																	super.onFailure(
																			t,
																			errorNo,
																			strMsg);
																	if (onFailListener != null) {
																		onFailListener
																				.onFail(6);
																	}
																}
															});
												} else {
													if (onFailListener != null) {
														onFailListener
																.onFail(6);
													}
												}
											}

											@Override
											public void onFailure(Throwable t,
													int errorNo, String strMsg) {
												super.onFailure(t, errorNo,
														strMsg);
												if (onFailListener != null) {
													onFailListener.onFail(6);
												}
											}
										});
							} else {
								if (onFailListener != null) {
									onFailListener.onFail(6);
								}
							}
						};

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							if (onFailListener != null) {
								onFailListener.onFail(6);
							}
						}
					});
		} else {
			// No question collections: progress 6 is reported and step 7 starts.
			if (onProgressListener != null) {
				onProgressListener.onProgress(6 * step);
			}
			step7();
		}
	}

	/**
	 * 话题收藏
	 */
	private void step7() {
		// Topic collections, sent as the list from selectAllCollect with type 7. Failures report
		// 7.
		final F_TopicDetailInfoDAO dao7 = new F_TopicDetailInfoDAO(getApplicationContext());
		if ( dao7.selectAllCollect() != null && dao7.selectAllCollect().size() > 0) {
			String string = AccountMd5.objectMD5(dao7.selectAllCollect());
			final KJStringParams params1 = new KJStringParams();
			params1.put("type", "7");
			params1.put("signature", string);
			String syncStartUrl = "http://open.api.pregnancy-app.example/app/app/sync/start?";
			kjHttp.post(syncStartUrl, params1,
					new HandshakeStringCallBack(this, false) {
						@Override
						public void onHandshakeSuccess(String data, int codeNum,
								String msg) {
							CommonBean bean = gson.fromJson(data,
									CommonBean.class);
							if (bean != null && bean.getCode() == 1) {
								final KJStringParams params2 = new KJStringParams();
								params2.put("type", "7");
								params2.put("data",
										gson.toJson(dao7.selectAllCollect()));
								String syncUploadUrl = "http://open.api.pregnancy-app.example/app/app/sync/upload?";
								kjHttp.post(syncUploadUrl, params2,
										new HandshakeStringCallBack(
												getApplicationContext(), false) {
											@Override
											public void onHandshakeSuccess(
													String data, int code,
													String msg) {
												SyncCommitReturnBean bean = gson
														.fromJson(
																data,
																SyncCommitReturnBean.class);
												if (bean != null
														&& bean.getCode() == 1) {
													KJStringParams params2 = new KJStringParams();
													if (bean.getData() != null) {
														params2.put("id", bean
																.getData()
																.getData_id()
																+ "");
													}
													String syncFinishUrl = "http://open.api.pregnancy-app.example/app/app/sync/finish?";
													kjHttp.post(
															syncFinishUrl,
															params2,
															new HandshakeStringCallBack(
																	getApplicationContext(),
																	false) {
																@Override
																public void onHandshakeSuccess(
																		String data,
																		int code,
																		String msg) {
																	CommonBean bean = gson
																			.fromJson(
																					data,
																					CommonBean.class);
																	if (bean != null
																			&& bean.getCode() == 1) {
																		for (Iterator<F_TopicDetailInfo> iterator = dao7
																				.selectAllCollect()
																				.iterator(); iterator
																				.hasNext();) {
																			F_TopicDetailInfo f_TopicDetailInfo = iterator
																					.next();
																			// Rows are removed by topic id.
																			dao7.delete(f_TopicDetailInfo
																					.getTid());
																		}
																		if (onProgressListener != null) {
																			// Reports seven steps done, then runs the article
																			// step.
																			onProgressListener
																					.onProgress(7 * step);
																			step8();
																		}
																	} else {
																		if (onFailListener != null) {
																			onFailListener
																					.onFail(7);
																		}
																	}
																}

																@Override
																public void onFailure(
																		Throwable t,
																		int errorNo,
																		String strMsg) {
																	super.onFailure(
																			t,
																			errorNo,
																			strMsg);
																	if (onFailListener != null) {
																		onFailListener
																				.onFail(7);
																	}
																}
															});
												} else {
													if (onFailListener != null) {
														onFailListener
																.onFail(7);
													}
												}
											}

											@Override
											public void onFailure(Throwable t,
													int errorNo, String strMsg) {
												super.onFailure(t, errorNo,
														strMsg);
												if (onFailListener != null) {
													onFailListener.onFail(7);
												}
											}
										});
							} else {
								if (onFailListener != null) {
									onFailListener.onFail(7);
								}
							}
						};

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							if (onFailListener != null) {
								onFailListener.onFail(7);
							}
						}
					});
		} else {
			// No topic collections: progress 7 is reported and step 8 starts.
			if (onProgressListener != null) {
				onProgressListener.onProgress(7 * step);
			}
			step8();
		}
	}

	/**
	 * 文章收藏
	 */
	private void step8() {
		// Article collections, the last step. With rows it runs start, upload and finish; without
		// rows it only posts finishall.
		final T_ArticleCollectDAO dao8 = new T_ArticleCollectDAO(getApplicationContext());
		if ( dao8.selectAllCollect() != null && dao8.selectAllCollect().size() > 0) {
			// The signature is taken over the stored entities, while the upload below sends the
			// ExtData list built from them.
			String string = AccountMd5.objectMD5(dao8.selectAllCollect());
			final KJStringParams params1 = new KJStringParams();
			params1.put("type", "8");
			params1.put("signature", string);
			String syncStartUrl = "http://open.api.pregnancy-app.example/app/app/sync/start?";
			kjHttp.post(syncStartUrl, params1,
					new HandshakeStringCallBack(this, false) {
						@Override
						public void onHandshakeSuccess(String data, int codeNum,
								String msg) {
							CommonBean bean = gson.fromJson(data,
									CommonBean.class);
							if (bean != null && bean.getCode() == 1) {
								final KJStringParams params2 = new KJStringParams();
								params2.put("type", "8");
								// 转换成上传所用的ExtData数据格式
								ArrayList<ExtData> extDatas = new ArrayList<ArticleCollectBean.ExtData>();
								// Each entity is mapped to one ExtData: typeid to fl, typeName to
								// flname, title to title and url to htmlUrl.
								for (Iterator<T_ArticleCollectEntity> iterator = dao8
										.selectAllCollect().iterator(); iterator
										.hasNext();) {
									T_ArticleCollectEntity t_ArticleCollectEntity = iterator
											.next();
									ExtData extData = new ExtData();
									extData.setFl(t_ArticleCollectEntity
											.getTypeid());
									extData.setFlname(t_ArticleCollectEntity
											.getTypeName());
									extData.setTitle(t_ArticleCollectEntity
											.getTitle());
									extData.setHtmlUrl(t_ArticleCollectEntity
											.getUrl());
									extDatas.add(extData);
								}
								params2.put("data", gson.toJson(extDatas));
								String syncUploadUrl = "http://open.api.pregnancy-app.example/app/app/sync/upload?";
								kjHttp.post(syncUploadUrl, params2,
										new HandshakeStringCallBack(
												getApplicationContext(), false) {
											@Override
											public void onHandshakeSuccess(
													String data, int code,
													String msg) {
												SyncCommitReturnBean bean = gson
														.fromJson(
																data,
																SyncCommitReturnBean.class);
												if (bean != null
														&& bean.getCode() == 1) {
													KJStringParams params2 = new KJStringParams();
													if (bean.getData() != null) {
														params2.put("id", bean
																.getData()
																.getData_id()
																+ "");
													}
													String syncFinishUrl = "http://open.api.pregnancy-app.example/app/app/sync/finish?";
													kjHttp.post(
															syncFinishUrl,
															params2,
															new HandshakeStringCallBack(
																	getApplicationContext(),
																	false) {
																@Override
																public void onHandshakeSuccess(
																		String data,
																		int code,
																		String msg) {
																	CommonBean bean = gson
																			.fromJson(
																					data,
																					CommonBean.class);
																	if (bean != null
																			&& bean.getCode() == 1) {
																		for (Iterator<T_ArticleCollectEntity> iterator = dao8
																				.selectAllCollect()
																				.iterator(); iterator
																				.hasNext();) {
																			T_ArticleCollectEntity t_ArticleCollectEntity = iterator
																					.next();
																			// Rows are removed by URL after finish succeeds.
																			dao8.delete(t_ArticleCollectEntity
																					.getUrl());
																		}
																		if (onProgressListener != null) {
																			// Reports eight steps done and then signals
																			// completion. finishall is not posted on this path.
																			onProgressListener
																					.onProgress(8 * step);
																			if (onFinishListener != null) {
																				onFinishListener
																						.onFinish();
																			}
																		}
																	} else {
																		if (onFailListener != null) {
																			onFailListener
																					.onFail(8);
																		}
																	}
																}

																@Override
																public void onFailure(
																		Throwable t,
																		int errorNo,
																		String strMsg) {
																	super.onFailure(
																			t,
																			errorNo,
																			strMsg);
																	if (onFailListener != null) {
																		onFailListener
																				.onFail(8);
																	}
																}
															});
												} else {
													if (onFailListener != null) {
														onFailListener
																.onFail(8);
													}
												}
											}

											@Override
											public void onFailure(Throwable t,
													int errorNo, String strMsg) {
												super.onFailure(t, errorNo,
														strMsg);
												if (onFailListener != null) {
													onFailListener.onFail(8);
												}
											}
										});
							} else {
								if (onFailListener != null) {
									onFailListener.onFail(8);
								}
							}
						};
						@Override
						public void onFailure(Throwable t, int errorNo,String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							if (onFailListener != null) {
								onFailListener.onFail(8);
							}
						}
					});
		} else {
			// With no articles left, finishall is posted with no parameters. Only its success
			// reports 8 and finishes; a failure reports 8 so continueUpLoad(8) can post it again.
			String syncFinishUrl = "http://open.api.pregnancy-app.example/app/app/sync/finishall?";
			kjHttp.post(syncFinishUrl, null,
					new HandshakeStringCallBack(getApplicationContext(), false) {
						@Override
						public void onHandshakeSuccess(String data, int code,
								String msg) {
							CommonBean bean = gson.fromJson(data,
									CommonBean.class);
							if (bean != null && bean.getCode() == 1) {
								if (onProgressListener != null) {
									onProgressListener.onProgress(8 * step);
								}
								if (onFinishListener != null) {
									onFinishListener.onFinish();
								}
							} else {
								if (onFailListener != null) {
									onFailListener.onFail(8);
								}
							}
						};
						@Override
						public void onFailure(Throwable t, int errorNo,String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							if (onFailListener != null) {
								onFailListener.onFail(8);
							}
						}
					});
		}
	}
	
	/**
	 * Retries from the step number given by onFail. 0 reruns the status check on a new thread; 1
	 * to 8 rerun that step on the calling thread; other values do nothing. The parameter hides the
	 * step field inside this method.
	 */
	public void continueUpLoad(int step){
		if(step == 0){
			startDownLoad();
		}
		else if(step == 1){
			step1();
		}
		else if(step == 2){
			step2();
		}else if(step == 3){
			step3();
		}else if(step == 4){
			step4();
		}else if(step == 5){
			step5();
		}else if(step == 6){
			step6();
		}else if(step == 7){
			step7();
		}else if(step == 8){
			step8();
		}
	}
	
	/**
	 * 判断字符串对应的文件是否存在
	 * @param path
	 * @return
	 */
	private boolean isFileExist(String path){
		// A null or empty path counts as missing, so no File object is built for it.
		if(TextUtils.isEmpty(path)){
			return false;
		}
		File file = new File(path);
		// True only when something exists at that path on the phone.
		return file.exists();
	}
}
