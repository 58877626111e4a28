/*
 * Fragment that asks for the payment password again on a numeric keypad and submits it when it
 * matches. onCreateView builds the title bar with a confirm action that starts disabled, and wires
 * the keypad and the text watcher g_2 to the password field. Method a then checks the entry. If
 * the entry fails com.talrinor.wepay.b.b.f or differs from f_3.k, a shows an error and calls
 * b_3.backToFragment. If it matches, a passes the password and fields of f_3 to
 * com.talrinor.wepay.kuang.b.a.
 */
package com.talrinor.wepay.kuang.ui;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrinor.wepay.R;
import com.talrinor.wepay.widget.CPActionBar;
import com.talrinor.wepay.widget.CPPayPasswdCheckCode;

public class bk extends com.talrinor.wepay.a.d.f {

    CPActionBar c = null;// 标题栏
    private TextView d = null;
    private CPPayPasswdCheckCode e = null;// 支付密码输入框
    ci f_3 = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // f_3 is taken from the inherited field a, and method a reads f_3.k and the submission
        // fields from it, so a relies on this view having been created first.
        f_3 = (ci) a;
        View mainView = inflater.inflate(R.layout.wepay_fragment_set_paypwd, container, false);
        // 获取数字键盘对象
        com.talrinor.wepay.widget.g keyBoardView = new com.talrinor.wepay.widget.g(b_3, R.id.keyboard_view);

        // 标题栏处理
        c = (CPActionBar) mainView.findViewById(R.id.bar_title);
        c.setBackClickListener(new bm(this));
        c.setTitleText(getString(R.string.wepay_title_set_pwd));
        c.setOperateVisibility(View.VISIBLE);
        c.setOperateEnabled(false);// 控件不可用
        c.setOperateText(getString(R.string.wepay_title_sure));
        c.setOperateClickListener(new bn(this));
        // 提示语
        d = (TextView) mainView.findViewById(R.id.txt_tip);
        d.setText(com.talrinor.wepay.b.f.a(getString(R.string.wepay_setpaypwd_confirm)));
        // 密码框
        e = (CPPayPasswdCheckCode) mainView.findViewWithTag("input_checkcode");
        e.getPayCodeEdit().addTextChangedListener(g_2);
        keyBoardView.a(e.getPayCodeEdit(), 1);
        return mainView;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        com.talrinor.wepay.b.g.a(e.getPayCodeEdit());
    }

    /**
     * 校验密码，提交数据
     */
    public final void a() {
        String newPwd = e.getPayCode();
        if (com.talrinor.wepay.b.b.f(newPwd)) {
            if (!newPwd.equals(f_3.k)) {
                com.talrinor.wepay.widget.o.a(getString(R.string.wepay_setpaypwd_error), getView()).show();
                b_3.backToFragment();
            } else {
                com.talrinor.wepay.kuang.b.a ab = new com.talrinor.wepay.kuang.b.a(b_3);
                ab.a(f_3.b, f_3.i.processResDto.token,
                        f_3.i.processResDto.maskMobile, f_3.a, f_3.k, new bo(this));
            }
        } else {
            com.talrinor.wepay.widget.o.a(getString(R.string.wepay_setpaypwd_error), getView()).show();
            b_3.backToFragment();
        }
    }

    // 密码框的TextWatcher
    private TextWatcher g_2 = new bl(this);

}
