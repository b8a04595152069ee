/*
 * Shows the stored birthday list in a RecyclerView and lets the user add, edit, sort and delete
 * entries. Each onResume reloads the list from BirthdayUtils through setupBirthdays. Later changes
 * edit the shared birthdays list in place and hand that same list back to the adapter with
 * setList. A popup opened from the top-right title button offers add, delete mode and two sort
 * orders; delete mode is held in isDeleting and applied to the views by initDeletingState, which
 * sets each item's iShowed and isSelected flags. Both bulk and swipe deletes remove the record
 * through BirthdayUtils and cancel its clock through Config before the list is redrawn.
 */
package com.dormevo.memo.strsky.ui.birthday.fragment

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dormevo.memo.strsky.R
import com.dormevo.memo.strsky.ui.MainActivity
import com.dormevo.memo.strsky.ui.base.BaseSkyFragment
import com.dormevo.memo.strsky.ui.birthday.Birthday
import com.dormevo.memo.strsky.ui.birthday.BirthdayUtils
import com.dormevo.memo.strsky.ui.birthday.Config
import com.dormevo.memo.strsky.ui.birthday.activity.SkyAddActivity
import com.dormevo.memo.strsky.ui.birthday.adapter.BirthdayListAdapter
import com.dormevo.memo.strsky.ui.birthday.dialog.CommonDeleteDialog
import com.dormevo.memo.strsky.ui.birthday.view.CommonPoPWindow
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dormevo.memo.strsky.util.ClickBinder
import com.common.lib.base.utils.DateParser
import lib.base.common.common.util.StatusBarHelper
import com.common.lib.base.utils.dp
import java.text.Collator
import java.util.ArrayList
import java.util.Collections
import java.util.Locale
import u3045u3048u3047u3048u3047.u3047u3048u3046u3047u3046u3046u3047.u3046u3045u3048u3045u3046u3047u3045u3048u3045u3048
import u3045u3048u3047u3048u3047.u3047u3048u3046u3047u3046u3046u3047.u3047u3045u3047u3047u3048u3047u3048
import u3046u3048u3046u3046u3048u3047u3047u3046u3046.u3047u3045u3046u3048u3045u3048u3047u3046.u3047u3045u3046u3048u3045u3048u3047u3046.u3047u3045u3046u3048u3045u3048u3047u3046

class BirthdayFragment : BaseSkyFragment() {

    /**
     * Built once in initView and reused; it is dismissed on most state changes and again in
     * onStop.
     */
    private var mBirthdayPopWindow: CommonPoPWindow? = null
    private var birthdayListAdapter: BirthdayListAdapter? = null
    /**
     * Shared list that every handler reads and edits: setupBirthdays replaces it, while sorts,
     * selection toggles and bulk deletes change it in place and pass it back to the adapter.
     */
    private var birthdays: ArrayList<Birthday> = arrayListOf()
    /**
     * Turned on only by the popup's delete entry; turned off by the title button or by
     * initDeletingState when the list is empty.
     */
    private var isDeleting = false
    private var commonDeleteDialog: CommonDeleteDialog? = null
    /**
     * Stays null until the adapter's swipe listener first reports an id, so closeBirthdaySwipeId
     * does nothing before then.
     */
    private var birthdaySwipeId: String? = null

    override fun setLayoutResId() = R.layout.conste_fragment_birthday_list

    /**
     * Add opens SkyAddActivity in mode 1 with a fresh record from Config.createNewBirthday, the
     * same call the empty view makes. Delete switches on delete mode. The two sort entries reorder
     * birthdays, push it to the adapter and close the popup.
     */
    private fun initBirthdayPopWindow() {
        mBirthdayPopWindow = CommonPoPWindow(requireContext(), object : CommonPoPWindow.PopCallback {
            override fun getPopWindowChildView(popView: View?) {
                val mTvAdd = popView?.findViewById<TextView>(R.id.tv_birthday_add)
                val mTvDelete = popView?.findViewById<TextView>(R.id.tv_birthday_delete)
                val mTvSortTime = popView?.findViewById<TextView>(R.id.tv_birthday_sort_time)
                val mTvSortName = popView?.findViewById<TextView>(R.id.tv_birthday_sort_name)
                mTvAdd?.setOnClickListener { SkyAddActivity.actionStartBirthday(requireActivity(), 1, Config.createNewBirthday()) }
                mTvDelete?.setOnClickListener {
                    isDeleting = true
                    initDeletingState()
                }
                mTvSortTime?.setOnClickListener {
                    // Each date is built without zero padding, e.g. year 1990, month 3, day 7
                    // gives "1990-3-7", and DateParser has to accept that form. Equal dates
                    // compare as 0 and keep their order.
                    u3047u3045u3047u3047u3048u3047u3048.ぅぇえぇうううぇぅ(birthdays) { obj, anotherItem ->
                        val one = DateParser.parse(obj.mYear.toString() + "-" + obj.mMonth + "-" + obj.mDay)
                        val another =
                            DateParser.parse(anotherItem.mYear.toString() + "-" + anotherItem.mMonth + "-" + anotherItem.mDay)
                        one.compareTo(another)
                    }
                    birthdayListAdapter?.setList(birthdays)
                    mBirthdayPopWindow?.dismiss()
                }
                mTvSortName?.setOnClickListener {
                    // Collator for Locale.CHINESE orders nicknames by that locale's collation
                    // rather than by raw UTF-16 values; Collections.sort is stable, so equal names
                    // keep their previous order.
                    Collections.sort(birthdays) { opt1, opt2 ->
                        Collator.getInstance(Locale.CHINESE)
                            .compare(opt1.nickName, opt2.nickName)
                    }
                    birthdayListAdapter?.setList(birthdays)
                    mBirthdayPopWindow?.dismiss()
                }
            }
        }
            , R.layout.layout_birthday_more, 1
        )
    }


    /**
     * Applies isDeleting to the header, the adapter's drag lock, the select-all bar and every
     * item. Leaving delete mode clears every isSelected, so the next entry into delete mode starts
     * with nothing checked.
     */
    private fun initDeletingState() {
        // With no birthdays, delete mode is never shown: it ends, the empty view takes the list's
        // place and the select-all box is cleared.
        if (birthdays.size > 0) {
            if (isDeleting) {
                // In delete mode the title button becomes a padded text label and its drawable is
                // set with 0 instead of the more icon; the else branch restores the icon and
                // removes the padding.
                requireView().findViewById<TextView>(R.id.tv_birthday_right_title).text = "取消"
                requireView().findViewById<TextView>(R.id.tv_birthday_right_title).setPadding(10, 15, 10, 15)
                u3047u3045u3046u3048u3045u3048u3047u3046.うぇええぅぅぇえ(requireView().findViewById<TextView>(R.id.tv_birthday_right_title), 0)
                // Dragging stays locked while checkboxes are shown and is unlocked again whenever
                // they are hidden.
                birthdayListAdapter?.setLockDrag(true)
            } else {
                requireView().findViewById<TextView>(R.id.tv_birthday_right_title).text = ""
                requireView().findViewById<TextView>(R.id.tv_birthday_right_title).setPadding(0, 0, 0, 0)
                u3047u3045u3046u3048u3045u3048u3047u3046.うぇええぅぅぇえ(requireView().findViewById<TextView>(R.id.tv_birthday_right_title), R.drawable.ic_birthday_more)
                birthdayListAdapter?.setLockDrag(false)
                for (i in 0 until birthdays.size) {
                    val birthday = birthdays[i]
                    birthday.isSelected = false
                }
            }
            requireView().findViewById<RelativeLayout>(R.id.rl_birthday_delete_all).visibility = if (isDeleting) View.VISIBLE else View.GONE
            // Setting isChecked here in code fires the box's change listener, which returns early
            // because isPressed is false, so the items are not reselected.
            requireView().findViewById<CheckBox>(R.id.birthday_list_check).isChecked = isCheckAllBirthday
            for (i in 0 until birthdays.size) {
                val birthday = birthdays[i]
                birthday.iShowed = isDeleting
            }
            birthdayListAdapter?.setList(birthdays)
            mBirthdayPopWindow?.dismiss()
        } else {
            isDeleting = false
            requireView().findViewById<RecyclerView>(R.id.rcv_birthday_list).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_birthday_empty).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_birthday_right_title).text = ""
            u3047u3045u3046u3048u3045u3048u3047u3046.うぇええぅぅぇえ(requireView().findViewById<TextView>(R.id.tv_birthday_right_title), R.drawable.ic_birthday_more)
            birthdayListAdapter?.setLockDrag(false)
            requireView().findViewById<RelativeLayout>(R.id.rl_birthday_delete_all).visibility = View.GONE
            requireView().findViewById<CheckBox>(R.id.birthday_list_check).isChecked = false
            mBirthdayPopWindow?.dismiss()
        }
        // The delete button is enabled only while at least one item is selected; in the empty
        // branch isCheckBirthday is always false.
        requireView().findViewById<TextView>(R.id.birthday_list_delete_now).isEnabled = isCheckBirthday
    }

    //判断是不是所有选中
    val isCheckAllBirthday: Boolean
        get() {
            for (i in 0 until birthdays.size) {
                val birthday = birthdays[i]
                if (!birthday.isSelected) {
                    return false
                }
            }
            return true
        }

    //判断是不否有选中
    val isCheckBirthday: Boolean
        get() {
            for (i in 0 until birthdays.size) {
                val birthday = birthdays[i]
                if (birthday.isSelected) {
                    return true
                }
            }
            return false
        }

    /**
     * Replaces the list with a fresh load from BirthdayUtils. Runs on every resume and after a
     * swipe delete. If delete mode is still on, initDeletingState reapplies iShowed to the newly
     * loaded items.
     */
    private fun setupBirthdays() {
        birthdays = BirthdayUtils.getBirthdayList()
        if (birthdays.size > 0) {
            requireView().findViewById<RecyclerView>(R.id.rcv_birthday_list).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_birthday_empty).visibility = View.GONE
            u3046u3045u3048u3045u3046u3047u3045u3048u3045u3048.えぇぇぇぅう(birthdays)
            birthdayListAdapter?.setList(birthdays)
            if (isDeleting) initDeletingState()
        } else {
            // Empty result: hides the list, shows the empty view and resets the header, drag lock
            // and select-all bar to their normal state.
            requireView().findViewById<RecyclerView>(R.id.rcv_birthday_list).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_birthday_empty).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_birthday_right_title).text = ""
            requireView().findViewById<TextView>(R.id.tv_birthday_right_title).setPadding(0, 0, 0, 0)
            u3047u3045u3046u3048u3045u3048u3047u3046.うぇええぅぅぇえ(requireView().findViewById<TextView>(R.id.tv_birthday_right_title), R.drawable.ic_birthday_more)
            birthdayListAdapter?.setLockDrag(false)
            requireView().findViewById<RelativeLayout>(R.id.rl_birthday_delete_all).visibility = View.GONE
            requireView().findViewById<CheckBox>(R.id.birthday_list_check).isChecked = false
        }
    }

    /**
     * Dismisses the stored popup first, so repeated taps do not stack windows. The given window is
     * then shown against the title view at END|TOP, offset by 25 and 75 dp converted through dp.
     */
    private fun showPopWindow(popupWindow: CommonPoPWindow?) {
        // 先取消，再弹出
        mBirthdayPopWindow?.dismiss()

        var location = IntArray(2)
        requireView().findViewById<TextView>(R.id.tv_birthday_right_title).getLocationOnScreen(location)
        popupWindow?.showAtLocation(requireView().findViewById<TextView>(R.id.tv_birthday_right_title), Gravity.END or Gravity.TOP, dp(25f), dp(75f))
    }

    override fun initView() {
        StatusBarHelper.applyTopPadding(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl_birthday_top))
        requireView().findViewById<TextView>(R.id.tv_birthday_title).text = "生日列表"
        u3047u3045u3046u3048u3045u3048u3047u3046.うぇええぅぅぇえ(requireView().findViewById<TextView>(R.id.tv_birthday_right_title), R.drawable.ic_birthday_more)

        //recyclerView
        requireView().findViewById<RecyclerView>(R.id.rcv_birthday_list).layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        birthdayListAdapter = BirthdayListAdapter()
        requireView().findViewById<RecyclerView>(R.id.rcv_birthday_list).adapter = birthdayListAdapter
        initBirthdayPopWindow()

        // Any open swipe row is closed first. In delete mode a tap leaves that mode; otherwise it
        // opens the popup.
        requireView().findViewById<TextView>(R.id.tv_birthday_right_title).setOnClickListener {
            closeBirthdaySwipeId()
            if (isDeleting) {
                isDeleting = false
                initDeletingState()
            } else {
                showPopWindow(mBirthdayPopWindow)
            }
        }
        requireView().findViewById<CheckBox>(R.id.birthday_list_check).setOnCheckedChangeListener { _, isChecked ->
            if (!requireView().findViewById<CheckBox>(R.id.birthday_list_check).isPressed)
                return@setOnCheckedChangeListener
            requireView().findViewById<TextView>(R.id.birthday_list_delete_now).isEnabled = isChecked
            for (i in 0 until birthdays.size) {
                val birthday = birthdays[i]
                birthday.isSelected = isChecked
            }
            birthdayListAdapter?.setList(birthdays)
        }
        ClickBinder.bind(requireView().findViewById<LinearLayout>(R.id.ll_birthday_empty), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                SkyAddActivity.actionStartBirthday(requireActivity(), 1, Config.createNewBirthday())
            }
        })
        // Bulk delete asks for confirmation first, then removes every selected record from
        // storage, its clock and the list.
        ClickBinder.bind(requireView().findViewById<TextView>(R.id.birthday_list_delete_now), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                commonDeleteDialog = CommonDeleteDialog(requireActivity(), "您确定要删除这条生日信息吗？")
                commonDeleteDialog?.setOnSelectButtonListener(object : CommonDeleteDialog.OnSelectButtonListener {
                    override fun sure() {
                        // The loop walks indices from last to first so removeAt does not shift
                        // items not yet visited. For example, with four items where 1 and 3 are
                        // selected, it removes 3 and then 1, and both indices stay valid.
                        for (i in birthdays.indices.reversed()) {
                            val birthday = birthdays[i]
                            if (birthday.isSelected) {
                                BirthdayUtils.deleteBirthdayList(birthday)
                                Config.cancelBirthdayClock(birthday, 0)
                                birthdays.removeAt(i)
                            }
                        }
                        birthdayListAdapter?.setList(birthdays)
                        // Hides the checkboxes again, or, if nothing is left, ends delete mode and
                        // shows the empty view.
                        initDeletingState()
                    }
                })
                commonDeleteDialog?.show()
            }
        })
        birthdayListAdapter?.addChildClickViewIds(R.id.ll_birthday_recycler_item)
        birthdayListAdapter?.addChildClickViewIds(R.id.ll_birthday_delete)
        birthdayListAdapter?.addChildClickViewIds(R.id.tv_swipe_delete)
        birthdayListAdapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // On any child click, the row's id is first passed to the adapter's binder helper.
                // closeBirthdaySwipeId makes the same call with the stored swipe id.
                birthdayListAdapter!!.binderHelper!!.ぇぇえええうぅええう(birthdays[position].id.toString())
                if (view.id == R.id.ll_birthday_recycler_item || view.id == R.id.ll_birthday_delete) {
                    if (isDeleting) {
                        // Toggles one item and redraws only that row, then recomputes the
                        // select-all box and the delete button from the whole list.
                        birthdays[position].isSelected = !birthdays[position].isSelected
                        birthdayListAdapter?.notifyItemChanged(position)
                        requireView().findViewById<CheckBox>(R.id.birthday_list_check).isChecked = isCheckAllBirthday
                        requireView().findViewById<TextView>(R.id.birthday_list_delete_now).isEnabled = isCheckBirthday
                    } else {
                        // Outside delete mode a row tap opens SkyAddActivity in mode 1 with the
                        // existing record.
                        SkyAddActivity.actionStartBirthday(requireActivity(), 1, birthdays[position])
                    }
                } else if (view.id == R.id.tv_swipe_delete) {
                    // Swipe delete removes only the tapped record. It reloads through
                    // setupBirthdays instead of calling removeAt, which also switches to the empty
                    // view when needed.
                    commonDeleteDialog = CommonDeleteDialog(requireActivity(), "您确定要删除这条生日信息吗？")
                    commonDeleteDialog?.setOnSelectButtonListener(object : CommonDeleteDialog.OnSelectButtonListener {
                        override fun sure() {
                            BirthdayUtils.deleteBirthdayList(birthdays[position])
                            Config.cancelBirthdayClock(birthdays[position], 0)
                            setupBirthdays()
                        }
                    })
                    commonDeleteDialog?.show()
                }
            }
        })
        birthdayListAdapter?.setSwipeListener(object : BirthdayListAdapter.NsSwipeListener {
            override fun selectNsId(id: Int?) {
                // Keeps the last swiped row so it can be closed later by the title button or by
                // onStop.
                birthdaySwipeId = id.toString()
            }
        })
    }

    override fun initData() {}

    /**
     * Reloading here makes records added or edited in SkyAddActivity appear when the user returns.
     */
    override fun onResume() {
        super.onResume()
        setupBirthdays()
    }

    /**
     * Closes any swiped row and the popup, so neither is still open when the fragment comes back.
     */
    override fun onStop() {
        super.onStop()
        closeBirthdaySwipeId()
        mBirthdayPopWindow?.dismiss()
    }

    /**
     * Acts only once a swipe id has been recorded.
     */
    fun closeBirthdaySwipeId() {
        if (!TextUtils.isEmpty(birthdaySwipeId)) {
            birthdayListAdapter?.binderHelper!!.ぇぇえええうぅええう(birthdaySwipeId)
        }
    }

    companion object {
        /**
         * Starts MainActivity rather than opening this fragment directly.
         */
        fun actionStart(activity: Activity) {
            activity.startActivity(Intent(activity, MainActivity::class.java))
        }
    }
}
