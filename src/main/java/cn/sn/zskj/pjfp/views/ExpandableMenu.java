/*
 * A menu panel, built as a LinearLayout, whose top-level entries and sub-items all go to one click
 * handler that shows a toast naming the tapped entry. Three entries, tv_couple_help,
 * tv_special_helped and tv_donation, also reveal one of three sub-menu containers through
 * showSubMenu. Clicks have no effect until setOnBtnClickListener has stored a non-null listener.
 */
package cn.sn.zskj.pjfp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sn.zskj.pjfp.R;

public class ExpandableMenu extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "ExpandableMenu";
    private Context mContext;
    private AttributeSet mAttrs;
    private OnBtnClickListener mOnBtnClickListener;

    /**
     * Sub-menu containers are looked up once in the constructor and later made visible by
     * showSubMenu. mSubMenu1 belongs to tv_couple_help, mSubMenu2 to tv_special_helped and
     * mSubMenu3 to tv_donation.
     */
    private View mSubMenu1, mSubMenu2, mSubMenu3;

    public ExpandableMenu(Context context) {
        this(context, null);
    }

    public ExpandableMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mAttrs = attrs;
        // Inflating with this as the root attaches the menu's children to this LinearLayout, so
        // every findViewById below searches the inflated menu.
        View contentView = inflate(mContext, R.layout.fragment_helped_header_menu, this);


        // All entries and sub-items share this view as their click handler, and onClick tells them
        // apart by view id.
        contentView.findViewById(R.id.tv_know_us).setOnClickListener(this);

        contentView.findViewById(R.id.tv_help_publicity).setOnClickListener(this);
        contentView.findViewById(R.id.tv_donation).setOnClickListener(this);
        contentView.findViewById(R.id.tv_special_helped).setOnClickListener(this);
        contentView.findViewById(R.id.tv_couple_help).setOnClickListener(this);
        contentView.findViewById(R.id.tv_help_news).setOnClickListener(this);

        contentView.findViewById(R.id.tv_item11).setOnClickListener(this);
        contentView.findViewById(R.id.tv_item12).setOnClickListener(this);
        contentView.findViewById(R.id.tv_item13).setOnClickListener(this);
        contentView.findViewById(R.id.tv_item14).setOnClickListener(this);
        contentView.findViewById(R.id.tv_item21).setOnClickListener(this);
        contentView.findViewById(R.id.tv_item22).setOnClickListener(this);
        contentView.findViewById(R.id.tv_item23).setOnClickListener(this);
        contentView.findViewById(R.id.tv_item31).setOnClickListener(this);
        contentView.findViewById(R.id.tv_item32).setOnClickListener(this);

        // showSubMenu dereferences these three fields, so they must be assigned before any click
        // arrives. That holds because no clicks can be delivered while the constructor is running.
        mSubMenu1 = contentView.findViewById(R.id.ll_sub_menu1);
        mSubMenu2 = contentView.findViewById(R.id.ll_sub_menu2);
        mSubMenu3 = contentView.findViewById(R.id.ll_sub_menu3);

        // 初始化自定义属性
        initAttrs();
    }

    private void initAttrs() {

    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.mOnBtnClickListener = onBtnClickListener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, every branch is skipped, including the sub-menu reveal, so the
        // menu cannot expand until a listener has been registered.
        if (mOnBtnClickListener != null) {
            switch (v.getId()) {
                // This entry, the sub-items tv_item11 to tv_item32, tv_help_news and
                // tv_help_publicity only show a toast. Only the three entries that call
                // showSubMenu change the layout.
                case R.id.tv_know_us:
                    Toast.makeText(mContext, "了解我们", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.tv_couple_help:
                    Toast.makeText(mContext, "tv_couple_help", Toast.LENGTH_SHORT).show();
                    showSubMenu(R.id.tv_couple_help);
                    break;
                case R.id.tv_special_helped:
                    Toast.makeText(mContext, "tv_special_helped", Toast.LENGTH_SHORT).show();
                    showSubMenu(R.id.tv_special_helped);
                    break;
                case R.id.tv_item11:
                    Toast.makeText(mContext, "tv_item11", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.tv_item12:
                    Toast.makeText(mContext, "tv_item12", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.tv_item13:
                    Toast.makeText(mContext, "tv_item13", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.tv_item14:
                    Toast.makeText(mContext, "tv_item14", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.tv_item21:
                    Toast.makeText(mContext, "tv_item21", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.tv_item22:
                    Toast.makeText(mContext, "tv_item22", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.tv_item23:
                    Toast.makeText(mContext, "tv_item23", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.tv_donation:
                    Toast.makeText(mContext, "tv_donation", Toast.LENGTH_SHORT).show();
                    showSubMenu(R.id.tv_donation);
                    break;
                case R.id.tv_help_news:
                    Toast.makeText(mContext, "tv_help_news", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.tv_help_publicity:
                    Toast.makeText(mContext, "tv_help_publicity", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.tv_item31:
                    Toast.makeText(mContext, "tv_item31", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.tv_item32:
                    Toast.makeText(mContext, "tv_item32", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * This only ever makes a container VISIBLE and never hides one, so tapping two entries in turn
     * leaves both sub-menus open. Ids outside the three cases are ignored.
     */
    private void showSubMenu(int id) {
        switch (id) {
            case R.id.tv_couple_help:
                mSubMenu1.setVisibility(VISIBLE);
                break;
            case R.id.tv_special_helped:
                mSubMenu2.setVisibility(VISIBLE);
                break;
            case R.id.tv_donation:
                mSubMenu3.setVisibility(VISIBLE);
                break;
        }
    }


    /**
     * Neither method is called anywhere in this class; storing any instance through
     * setOnBtnClickListener simply lets onClick run its switch.
     */
    public interface OnBtnClickListener {
        public void OnLeftBtnClick();

        public void OnRightBtnClick();
    }

}
