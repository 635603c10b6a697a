/*
 * Robolectric tests that drive the user centre through nickname and password changes, a
 * gallery-and-crop photo upload, and the notice list followed by log out. Each test first stores a
 * phone and password with helpers shared from AccountJobsTest, asserts that login() returns true,
 * and only then builds UserCenterActivity. Child screens are reached with Ui.next. Their results
 * are passed back by hand through the shadow's receiveResult, because Robolectric does not run a
 * started activity and return its result on its own. Checks that follow a submit poll with
 * Ui.await instead of asserting at once.
 */
package com.brilerio.teacherexam;

import static com.brilerio.teacherexam.AccountJobsTest.login;
import static com.brilerio.teacherexam.AccountJobsTest.prefs;
import static com.brilerio.teacherexam.AccountJobsTest.register;
import static com.brilerio.teacherexam.AccountJobsTest.settle;
import static com.brilerio.teacherexam.AccountJobsTest.storeLogin;
import static com.brilerio.teacherexam.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import com.brilerio.adapter.StaticClass;
import com.brilerio.adapter.UserInfomBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The user centre's nickname, password, photo, notices and log out. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

	@Before
	public void server() {
		Ui.server();
	}

	@Test
	public void nicknameAndPasswordChangedWithTheirChecks() throws Exception {
		register("13700000011", "pass111", "孙八");
		storeLogin("13700000011", "pass111");
		assertTrue(login());
		UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		assertTrue(Ui.screen(center).contains("孙八"));

		center.findViewById(R.id.changenickname_view).performClick();
		// The request is taken before Ui.next so that the same intent can be handed back with the
		// nickname screen's result once that screen finishes.
		IntentForResult asked = shadowOf(center).getNextStartedActivityForResult();
		ChangeNickNameActivity nick = Ui.next(center, ChangeNickNameActivity.class);
		type(nick, R.id.nickname_et, "");
		nick.findViewById(R.id.submit_tv).performClick();
		Ui.await(() -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));
		// The isFinishing check after settle() is what shows the empty name was refused, rather
		// than simply not handled yet.
		settle();
		assertFalse(nick.isFinishing());
		type(nick, R.id.nickname_et, "小孙");
		nick.findViewById(R.id.submit_tv).performClick();
		Ui.await(nick::isFinishing);
		// Without this hand-off the centre never sees the result, and the new nickname would not
		// be shown.
		shadowOf(center).receiveResult(asked.intent, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
		assertTrue(Ui.screen(center).contains("小孙"));

		center.findViewById(R.id.changepassword_view).performClick();
		ChangePassActivity pass = Ui.next(center, ChangePassActivity.class);
		type(pass, R.id.user_old_pass, "pass111");
		type(pass, R.id.user_pass, "pass222");
		type(pass, R.id.user_pass_again, "pass223");
		pass.findViewById(R.id.submit_bt).performClick();
		// This is asserted with no await, so the mismatch must be caught on the click itself,
		// before anything is sent.
		assertEquals("确认密码输入不正确，请重新输入", ShadowToast.getTextOfLatestToast());
		// The confirmation now matches, so the only fault left is the old password, and its
		// refusal is awaited.
		type(pass, R.id.user_old_pass, "wrong11");
		type(pass, R.id.user_pass_again, "pass222");
		pass.findViewById(R.id.submit_bt).performClick();
		Ui.await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		settle();
		assertFalse(pass.isFinishing());
		// The new password and confirmation still hold "pass222" from the earlier attempt.
		type(pass, R.id.user_old_pass, "pass111");
		pass.findViewById(R.id.submit_bt).performClick();
		Ui.await(pass::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

		// The next start signs in with the new password and gets the new nickname from the server.
		prefs().edit().remove(StaticClass.NICKNAME).commit();
		Ui.next(Robolectric.buildActivity(MainLoginActivity.class).setup().get(), MainActivity.class);
		settle();
		// The key was removed first, so "小孙" here can only come from the new sign-in.
		assertEquals("小孙", prefs().getString(StaticClass.NICKNAME, ""));
	}

	@Test
	public void aCroppedPhotoIsSavedUploadedAndShown() throws Exception {
		register("13700000012", "pass111", "李四");
		storeLogin("13700000012", "pass111");
		assertTrue(login());
		UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		// The camera (request 1) comes back cancelled; Robolectric has no media store to start it with its file Uri.
		center.onActivityResult(1, Activity.RESULT_CANCELED, null);
		// A cancelled camera result must not start any further activity.
		assertNull(shadowOf(center).getNextStartedActivityForResult());
		center.findViewById(R.id.setuserphoto_view).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The main looper is idled so the work posted by the dialog click runs before the started
		// activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		IntentForResult gallery = shadowOf(center).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		shadowOf(center).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
		// Receiving the picked image must lead straight to a crop request.
		IntentForResult crop = shadowOf(center).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		// The crop result carries a 150x150 bitmap in the "data" extra, and that bitmap is what
		// gets saved and uploaded.
		shadowOf(center).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		Ui.await(() -> prefs().getString(StaticClass.USERPHOTO, "").startsWith("uploads/photo/"));
		String path = prefs().getString(StaticClass.USERPHOTO, "");

		prefs().edit().remove(StaticClass.USERPHOTO).commit();
		// The stored path was removed, so getting the same path back shows that login restored it.
		assertTrue(login());
		assertEquals(path, prefs().getString(StaticClass.USERPHOTO, ""));
		UserCenterActivity again = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		ImageView shown = again.findViewById(R.id.user_photo);
		// A width of 150 matches the bitmap sent at the crop step, so the view is showing that
		// picture.
		Ui.await(() -> shown.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 150);
	}

	@Test
	public void noticesListedOneRemovedThenLogOut() throws Exception {
		storeLogin("13900000003", "654321");
		assertTrue(login());
		UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		center.findViewById(R.id.userinform_view).performClick();
		UserInformActivity inform = Ui.next(center, UserInformActivity.class);
		ListView list = inform.findViewById(R.id.inform_listview);
		Ui.await(() -> list.getCount() >= 5);
		assertTrue(Ui.screen(inform).contains("您已报名《"));
		int count = list.getCount();
		String second = ((UserInfomBean) list.getItemAtPosition(1)).getTitle();
		// A long click on the first row must remove it at once, with no confirmation: the count
		// drops by one and the old second row moves to the top.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		assertEquals(count - 1, list.getCount());
		assertEquals(second, ((UserInfomBean) list.getItemAtPosition(0)).getTitle());

		center.findViewById(R.id.logout_bt).performClick();
		// The positive button confirms log out; after that the start screen moves on to
		// LoginActivity and the stored phone is empty.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MainLoginActivity start = Ui.next(center, MainLoginActivity.class);
		Ui.next(start, LoginActivity.class);
		assertEquals("", prefs().getString(StaticClass.USERPHONE, ""));
	}
}
