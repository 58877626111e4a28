/*
 * Payment-method picker as an expandable list: each string in Group_list is a header, and every
 * InfoBank is listed as a checkbox child under each header. A click on an unchecked child checks
 * only that one. The click writes its id into the static PLAY_LE and its bank name into texts,
 * then invalidates the adapter so the header redraws with that name. Binding a checked child also
 * rewrites PLAY_LE and texts, so drawing the list keeps them in step with the checked entry.
 */
package com.pritemex.tianmimi.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.sp.InfoBank;

import java.util.ArrayList;

/**
 *
 * 订单
 */
public class Goods_expand_adapter extends BaseExpandableListAdapter {
    private String texts;
    private ArrayList<String> Group_list;
    private ArrayList<InfoBank> child_list;
    private LayoutInflater inflater;
    private TextView MYtextView;
    /**
     * Static, so it is shared by every instance and readable without one; it starts at 2. It holds
     * the chosen InfoBank id parsed as an int, and an id that is not numeric makes parseInt throw.
     */
    public static  int  PLAY_LE=2;


    public Goods_expand_adapter(Context context, ArrayList<String> parent, ArrayList<InfoBank> child) {
        Group_list = parent;
        child_list = child;
        inflater = LayoutInflater.from(context);
        // Sets texts to the bank of the last checked child; if none is checked it stays null until
        // a child is checked.
        for(int i=0;i<child_list.size();i++){
            if(child_list.get(i).isChecked()){
                texts=child_list.get(i).getBank();
            }
        }

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return child_list.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final holderView holder;
        if (convertView == null) {
            holder = new holderView();
            convertView = inflater.inflate(R.layout.item_pay_meth, null);
            holder.button = (CheckBox) convertView.findViewById(R.id.CheckBox_button);
            holder.textView = (TextView) convertView.findViewById(R.id.pay_meth_title);
            convertView.setTag(holder);
        } else {
            holder = (holderView) convertView.getTag();
        }

        //是选中状态 就把值和名字传过去
        if(child_list.get(childPosition).isChecked()){
            // Run on every bind of a checked row, so redrawing re-syncs PLAY_LE and texts with the
            // checked entry.
            PLAY_LE=Integer.parseInt(child_list.get(childPosition).getId());
            texts=child_list.get(childPosition).getBank();
          }

        holder.textView.setText(child_list.get(childPosition).getBank());
        holder.button.setChecked(child_list.get(childPosition).isChecked());
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click on the already checked child does nothing, so exactly one stays checked.
                if (!child_list.get(childPosition).isChecked()) {
                    // Clears every check, then checks only the clicked index while saving its id
                    // and bank name.
                    for (int k = 0; k < child_list.size(); k++) {
                        child_list.get(k).setChecked(false);
                        if (k == childPosition) {
                            child_list.get(childPosition).setChecked(true);
                            PLAY_LE=Integer.parseInt(child_list.get(childPosition).getId());
                            texts=child_list.get(childPosition).getBank();
                        }
                    }

                    change();
                }
            }
        });
        return convertView;
    }

    //提示适配器。数据改变了
    private void change() {
        // Invalidation makes the list rebuild its rows, so the header shows the new texts and the
        // checkboxes match the list.
        notifyDataSetInvalidated();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group lists all InfoBank entries, whatever its position.
        return child_list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return Group_list.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return Group_list.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflated anew on each call, so MYtextView always points at the header drawn last.
        View view = inflater.inflate(R.layout.transfer_group, null);
        TextView textView = (TextView) view.findViewById(R.id.transfer_name_text1);
        textView.setText("支付方式");
         MYtextView = (TextView) view.findViewById(R.id.transfer_name_text2);
              MYtextView.setText(texts);

        ImageView imageView = (ImageView) view.findViewById(R.id.transfer_name_image);
        // Expanded shows the down arrow, collapsed the right arrow, set as the image view's
        // background.
        if (isExpanded) {
            imageView.setBackgroundResource(R.drawable.down_arrow);
        } else {
            imageView.setBackgroundResource(R.drawable.right_arrow);
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    private class holderView {
        private CheckBox button;
        private TextView textView;
    }
}
