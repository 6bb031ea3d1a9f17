/* Stand-in for the easemob chat demo's invitation store used by this app: friend and group invitations
 * kept on this device, by the user they came from. This app receives no invitations. Not the demo's code. */
package com.easemob.chatuidemo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class InviteMessgeDao {

	private static final String TABLE = "new_friends_msgs";

	private final SQLiteOpenHelper helper;

	public InviteMessgeDao(Context context) {
		helper = new SQLiteOpenHelper(context.getApplicationContext(), "easemob_invite.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, reason TEXT, time INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** Removes the invitations from this user. */
	public void deleteMessage(String from) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(TABLE, "username = ?", new String[] { from });
		db.close();
	}
}
