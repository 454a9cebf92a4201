/*
 * Robolectric tests drive the address list and address edit activities against the server state of
 * member 13800138000. Each test seeds that member's receivers list before an activity opens, then
 * checks both what the screens show and what the list holds afterwards. The list screen comes from
 * openList, which waits until the adapter reaches the expected row count. The edit screen is built
 * either from the intent the list started for a result or from a hand-made intent carrying a TYPE
 * extra. The edit screen's result is handed back to the list with receiveResult, which makes the
 * list reload.
 */
package com.caldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.caldevo.module.Constant;
import com.caldevo.ui.MApplication;
import com.caldevo.ui.me.MyAddressEditActivity;
import com.caldevo.ui.me.MyAddressListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.State;

/**
 * The member's delivery addresses: the list (set default, edit, delete) and the edit screen (add,
 * add and use, edit, delete).
 */
@RunWith(RobolectricTestRunner.class)
public class AddressTest extends ShopTest {

    /**
     * The same list object the server state holds for the member, fetched after login in each
     * test. Adding to it seeds addresses, and reading it after a click shows what the server kept.
     */
    private List<State.Receiver> receivers;

    @Before
    public void loggedIn() throws Exception {
        login();
        receivers = server.getState().user("13800138000").receivers;
    }

    /** Two addresses in the stand-in: 张三's (the default), then 李四's. */
    private void twoAddresses() {
        // Order matters: index 0 is the default, and the tests below address both rows and
        // receivers by index.
        receivers.add(receiver("1", true, "张三", "13900000001", "110105", "北京朝阳区", "建国路1号"));
        receivers.add(receiver("2", false, "李四", "13900000002", "440106", "广东广州天河区", "天河路2号"));
    }

    /**
     * Builds one server-state receiver with every field that the list and edit screens display.
     */
    private static State.Receiver receiver(String id, boolean isDefault, String consignee, String phone, String areaId,
                                           String areaFullName, String address) {
        State.Receiver receiver = new State.Receiver();
        receiver.receiverId = id;
        receiver.receiverisDefault = isDefault;
        receiver.receiverConsignee = consignee;
        receiver.receiverPhone = phone;
        receiver.areaId = areaId;
        receiver.areaFullName = areaFullName;
        receiver.receiverAddress = address;
        return receiver;
    }

    /** The address list with its rows loaded. */
    private static MyAddressListActivity openList(int rows) throws InterruptedException {
        MyAddressListActivity activity = Robolectric.buildActivity(MyAddressListActivity.class).setup().get();
        // setup() only creates the activity and the rows arrive later, so this polls until the
        // adapter count equals rows. That is 3 when a third address was added before twoAddresses.
        waitFor(() -> list(activity).getAdapter().getCount() == rows);
        return activity;
    }

    private static MyAddressEditActivity openEdit(Intent intent) {
        // Runs the edit activity through its lifecycle with the given intent, whose extras put it
        // in add, add-and-use or edit mode.
        return Robolectric.buildActivity(MyAddressEditActivity.class, intent).setup().get();
    }

    /**
     * setText replaces the whole field rather than appending, so a later call overwrites an
     * earlier value, as the validation test relies on.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Confirms the ConfirmDialog on screen after checking its question. */
    private static void confirm() {
        // Takes the most recently shown dialog, so it has to be called right after the delete
        // click that opens it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要删除这个收货地址吗？", ((TextView) dialog.findViewById(R.id.message_tv)).getText().toString());
        dialog.findViewById(R.id.confirm).performClick();
    }

    @Test
    public void listShowsTheAddressesDefaultFirst() throws Exception {
        // 王五 is added before the other two, yet the default 张三 still shows first and 王五 second.
        // The list puts the default on top and keeps the others in insertion order.
        receivers.add(receiver("3", false, "王五", "13900000003", "330106", "浙江杭州西湖区", "湖滨路3号"));
        twoAddresses();
        MyAddressListActivity activity = openList(3);
        assertEquals("收货地址", ((TextView) activity.findViewById(R.id.header_title_tv)).getText().toString());
        View first = row(list(activity), 0);
        assertEquals("张三", text(first, R.id.name_tv));
        assertEquals("13900000001", text(first, R.id.phone_tv));
        assertEquals("北京朝阳区建国路1号", text(first, R.id.address_tv));
        assertEquals("默认地址", text(first, R.id.setting_tv));
        assertEquals("王五", text(row(list(activity), 1), R.id.name_tv));
        assertEquals("设为默认", text(row(list(activity), 1), R.id.setting_tv));
    }

    @Test
    public void setDefaultMovesTheDefault() throws Exception {
        twoAddresses();
        MyAddressListActivity activity = openList(2);
        // Row 1 is 李四, the non-default, whose setting_tv reads 设为默认. Clicking it reorders the list
        // so 李四 moves to row 0.
        row(list(activity), 1).findViewById(R.id.setting_tv).performClick();
        waitFor(() -> "李四".equals(text(row(list(activity), 0), R.id.name_tv)));
        assertEquals("已设为默认地址", ShadowToast.getTextOfLatestToast());
        assertEquals("默认地址", text(row(list(activity), 0), R.id.setting_tv));
        // The server flags flip as well, leaving exactly one default.
        assertFalse(receivers.get(0).receiverisDefault);
        assertTrue(receivers.get(1).receiverisDefault);
    }

    @Test
    public void deleteFromTheListAfterConfirming() throws Exception {
        twoAddresses();
        MyAddressListActivity activity = openList(2);
        // Deletes row 0, the default 张三.
        row(list(activity), 0).findViewById(R.id.delete_tv).performClick();
        confirm();
        waitFor(() -> list(activity).getAdapter().getCount() == 1);
        assertEquals("收货地址已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(1, receivers.size());
        // the default was deleted: the other address takes its place
        assertEquals("李四", receivers.get(0).receiverConsignee);
        assertTrue(receivers.get(0).receiverisDefault);
        assertEquals("默认地址", text(row(list(activity), 0), R.id.setting_tv));
    }

    @Test
    public void editFromTheList() throws Exception {
        twoAddresses();
        MyAddressListActivity activity = openList(2);
        row(list(activity), 1).findViewById(R.id.edit_tv).performClick();
        // The list starts the edit screen for a result. The captured intent both builds the edit
        // activity and later routes its result back.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        MyAddressEditActivity edit = openEdit(started.intent);
        assertEquals("编辑收货地址", ((TextView) edit.findViewById(R.id.header_title_tv)).getText().toString());
        assertEquals("李四", ((EditText) edit.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("广东广州天河区", text(edit, R.id.area_tv));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.delete_lt).getVisibility());

        type(edit, R.id.name_tv, "李四娘");
        type(edit, R.id.address_tv, "天河路22号");
        ((CheckBox) edit.findViewById(R.id.default_cb)).setChecked(true);
        edit.findViewById(R.id.commit_tv).performClick();
        waitFor(edit::isFinishing);
        assertEquals("收货地址修改成功", ShadowToast.getTextOfLatestToast());
        State.Receiver changed = receivers.get(1);
        assertEquals("李四娘", changed.receiverConsignee);
        assertEquals("天河路22号", changed.receiverAddress);
        // The area was not changed, so areaId keeps its seeded value.
        assertEquals("440106", changed.areaId);
        assertTrue(changed.receiverisDefault);
        assertFalse(receivers.get(0).receiverisDefault);

        // Robolectric does not deliver the result by itself. Passing the edit screen's result code
        // and intent to the list triggers its reload, after which the now-default 李四娘 is row 0.
        shadowOf(activity).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitFor(() -> "李四娘".equals(text(row(list(activity), 0), R.id.name_tv)));
        // address_tv shows areaFullName directly followed by receiverAddress, with no separator.
        assertEquals("广东广州天河区天河路22号", text(row(list(activity), 0), R.id.address_tv));
    }

    @Test
    public void addFromTheList() throws Exception {
        twoAddresses();
        MyAddressListActivity activity = openList(2);
        activity.findViewById(R.id.commit_tv).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        MyAddressEditActivity edit = openEdit(started.intent);
        assertEquals("新建收货地址", ((TextView) edit.findViewById(R.id.header_title_tv)).getText().toString());
        // In plain add mode the commit button reads 保存, unlike 保存并使用 in ADD_USE mode.
        assertEquals("保存", text(edit, R.id.commit_tv));

        type(edit, R.id.name_tv, "赵六");
        type(edit, R.id.phone_tv, "13900000006");
        // The region picker sets both area fields: 浙江/杭州/上城区 becomes areaId 330102 and
        // areaFullName 浙江杭州上城区, as asserted below.
        RegionPickerTest.pickRegion(edit, "浙江", "杭州", "上城区");
        type(edit, R.id.address_tv, "解放路6号");
        edit.findViewById(R.id.commit_tv).performClick();
        waitFor(edit::isFinishing);
        assertEquals("收货地址添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3, receivers.size());
        // A new address is appended at index 2 after the two seeded ones, and it does not become
        // the default while another default exists.
        State.Receiver added = receivers.get(2);
        assertEquals("赵六", added.receiverConsignee);
        assertEquals("330102", added.areaId);
        assertEquals("浙江杭州上城区", added.areaFullName);
        assertFalse(added.receiverisDefault);

        shadowOf(activity).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitFor(() -> list(activity).getAdapter().getCount() == 3);
        assertEquals("浙江杭州上城区解放路6号", text(row(list(activity), 2), R.id.address_tv));
    }

    /** The order screen, when the member has no address yet, opens the edit screen with ADD_USE. */
    @Test
    public void addAndUseFromTheOrderScreen() throws Exception {
        // Built by hand rather than started from the list. The TYPE extra holds the AddressType
        // ordinal that selects the edit screen's mode.
        Intent intent = new Intent(MApplication.getInstance(), MyAddressEditActivity.class);
        intent.putExtra("TYPE", Constant.AddressType.ADD_USE.ordinal());
        MyAddressEditActivity edit = openEdit(intent);
        assertEquals("保存并使用", text(edit, R.id.commit_tv));
        type(edit, R.id.name_tv, "张三");
        type(edit, R.id.phone_tv, "13900000001");
        // A two-level pick of province and district is enough here, and it yields areaFullName
        // 北京海淀区.
        RegionPickerTest.pickRegion(edit, "北京", "海淀区");
        type(edit, R.id.address_tv, "中关村1号");
        edit.findViewById(R.id.commit_tv).performClick();
        waitFor(edit::isFinishing);
        // In this mode the screen finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals(1, receivers.size());
        assertEquals("北京海淀区", receivers.get(0).areaFullName);
        // the member's first address is the default, so the order uses it
        assertTrue(receivers.get(0).receiverisDefault);
    }

    @Test
    public void deleteFromTheEditScreen() throws Exception {
        twoAddresses();
        MyAddressListActivity activity = openList(2);
        row(list(activity), 1).findViewById(R.id.edit_tv).performClick();
        // 李四's edit screen shows the delete row, and its delete button goes through the same
        // confirmation dialog as the list.
        MyAddressEditActivity edit = openEdit(shadowOf(activity).getNextStartedActivityForResult().intent);
        edit.findViewById(R.id.delete_tv).performClick();
        confirm();
        waitFor(edit::isFinishing);
        assertEquals("收货地址已删除", ShadowToast.getTextOfLatestToast());
        // Deleting from the edit screen also sets RESULT_OK before finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals(1, receivers.size());
        assertEquals("张三", receivers.get(0).receiverConsignee);
    }

    @Test
    public void emptyConsigneePhoneOrRegionIsRefusedOnTheScreen() throws Exception {
        Intent intent = new Intent(MApplication.getInstance(), MyAddressEditActivity.class);
        intent.putExtra("TYPE", Constant.AddressType.ADD.ordinal());
        MyAddressEditActivity edit = openEdit(intent);
        // Fields are filled one at a time with a commit after each, so each toast reveals the next
        // check in order: name, phone present, phone format, then region. The toasts are read
        // without waiting, so these checks run on the click itself.
        type(edit, R.id.address_tv, "建国路1号");
        edit.findViewById(R.id.commit_tv).performClick();
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.name_tv, "张三");
        edit.findViewById(R.id.commit_tv).performClick();
        assertEquals("请输入收货人手机号码", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.phone_tv, "12345");
        edit.findViewById(R.id.commit_tv).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.phone_tv, "13900000001");
        edit.findViewById(R.id.commit_tv).performClick();
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        // Refused commits leave the screen open and the server list empty.
        assertFalse(edit.isFinishing());
        assertTrue(receivers.isEmpty());
    }

    @Test
    public void loggedOutMemberIsRefused() throws Exception {
        // Logging out after the @Before login lets the form pass every on-screen check. The 请先登录
        // refusal only appears after the commit, so it is awaited rather than read at once.
        MApplication.getInstance().logout();
        Intent intent = new Intent(MApplication.getInstance(), MyAddressEditActivity.class);
        intent.putExtra("TYPE", Constant.AddressType.ADD.ordinal());
        MyAddressEditActivity edit = openEdit(intent);
        type(edit, R.id.name_tv, "赵六");
        type(edit, R.id.phone_tv, "13900000006");
        RegionPickerTest.pickRegion(edit, "重庆", "渝中区");
        type(edit, R.id.address_tv, "解放碑1号");
        edit.findViewById(R.id.commit_tv).performClick();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        assertTrue(receivers.isEmpty());
    }
}
