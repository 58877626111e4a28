/*
 * Supplies cart rows to a list view and tracks which rows are selected and what they cost
 * together. Each row view calls back changeMessage. That call stores the new line total and
 * quantity in the InfoShopCar and adds or removes the row index in positions. It then recomputes
 * total_price from the selected rows and pushes the total, the selection count and the whole list
 * to OnChangeMSG. delectPositionList removes every selected row from both the database and the
 * list and resets the totals. setOnChangeMSG must be called before any of this, because the
 * listener is used without a null check.
 */
package com.pritemex.tianmimi.shopcar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pritemex.tianmimi.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class ShopCarAdapter extends BaseAdapter implements ItemShopCarView.OnChanfePrice {

	private Activity context;
	private List<InfoShopCar> list;
	//选中的位置
	private List<Integer> positions;
	
	private OnChangeMSG mOnChangeMSG;
	//总价格
	private float total_price = 0;
	//选中的商品种类数
	private int select_goods_num = 0;
	
	private ShopCarSqlOpera mShopCarSqlOpera;
	private MyApplication app;
	
	public ShopCarAdapter(Activity context, List<InfoShopCar> list) {
		this.context = context;
		this.app = (MyApplication) context.getApplication();
		this.list = list;
		mShopCarSqlOpera = new ShopCarSqlOpera(context);
	}

	/**
	 * Returns the live selection list, created on first use; getPositions returns the same list,
	 * so every caller shares and can change it.
	 */
	public List<Integer> getSelectPositions(){
		if(positions == null)
			positions = new ArrayList<Integer>();
		return positions;
	}
	
	public void setOnChangeMSG(OnChangeMSG mOnChangeMSG){
		this.mOnChangeMSG = mOnChangeMSG;
	}
	
	public List<Integer> getPositions(){
		if(positions == null)
			positions = new ArrayList<Integer>();
		return positions;
	}
	
	/**
	 * Deletes every selected row from the cart table for the current user and from the backing
	 * list, then clears the selection and reports a zero total and zero count.
	 */
	public void delectPositionList(int position){
		if(positions == null)
			positions = new ArrayList<Integer>();
		//先排序，后删除
		if(positions.size() == 0)return;
		int arrays[] = new int[positions.size()];
		for(int i = 0; i < arrays.length; i++){
			arrays[i] = positions.get(i);
		}
		int temp;
		// Sorts the indices from high to low, e.g. [1, 4, 2] becomes [4, 2, 1], so removing by
		// index never shifts a row that is still to be removed.
		for(int i = 0; i < arrays.length - 1; i++){
			for(int j = i + 1; j < arrays.length; j++){
				if(arrays[i] < arrays[j]){
					temp = arrays[i];
					arrays[i] = arrays[j];
					arrays[j] = temp;
				}
			}
		}
		positions = new ArrayList<Integer>();
		for(int a : arrays){
			positions.add(a);
		}
		//从数据库中删除
		for(int i = 0; i < positions.size(); i++){
			mShopCarSqlOpera.delete(app.getMOBILE(),list.get(positions.get(i)).getGoods_id(),list.get(positions.get(i)).getSpecs_id());
			total_price -= list.get(positions.get(i)).getPrice();
		}
		
		select_goods_num = 0;
		//从适配器直接删除
		for(int i = 0; i < positions.size(); i++){
			int temp1 = positions.get(i);
			// temp1 is an int, so this calls remove(int) by index, not remove(Object).
			list.remove(temp1);
		}
		positions = new ArrayList<Integer>();
		// positions is empty now, so this resets total_price to 0.
		calTotal();
		mOnChangeMSG.changeMSG(total_price, select_goods_num);//clean msg
		List<InfoShopCar> lists = list;
		notify(lists);
	}
	
	/**
	 * Sums the stored line totals of the selected rows by matching each selected index against
	 * every list index; the Integer values unbox for the comparison.
	 */
	private void calTotal(){
		total_price = 0f;
		for(int i = 0; i < positions.size(); i++){
			for(int j = 0; j < list.size(); j++){
				if(positions.get(i) == j){
					total_price += list.get(j).getPrice();
				}
			}
		}
	}
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(positions == null)
			positions = new ArrayList<Integer>();
		InfoShopCar info = list.get(position);
		if(!info.getHasImg().equals("")){
			return null;
		}
		// A new row view is built on each call instead of reusing convertView; the listener is
		// attached before initView because initView's setChecked can call changeMessage at once.
		ItemShopCarView item = new ItemShopCarView(context);
		item.setOnChanfePrice(this);
		item.initView(info.getGoods_id(), info.getSpecs_id(),
				info.isChecked(),
				position,
				info.getPrice(),
				info.getMaxNum(),
				info.getUrl(),
				info.getTitle(),
				info.getTags(),
				info.getGoods_price(),
				info.getCategory(),
				info.getSpec_text(),
				info.getNum()
				);
		return item;
	}
	
	/**
	 * Refreshes the list view and hands the current list to OnChangeMSG.
	 */
	public void notify(List<InfoShopCar> lists){
		this.notifyDataSetChanged();
		mOnChangeMSG.changList(lists);
	}

	@Override
	//操作后，选中的结果，传入适配器中立即计算
	//changeType —— 0 用户未改变数量
	//          -1 / 1 用户改变了数量
	public void changeMessage(Boolean isChecked, int changeType, int position,
			float price,int num) {
		if(isChecked){//用户选中了
			//如果用户选中，就添加一个该position 到 positions
			if(!positions.contains(position)){//如果不包含该position
				positions.add(position);
				select_goods_num ++;
			}
				if(changeType == 0){
					// All three change types store the same line total, quantity times unit price,
					// e.g. 3 × 9.99 ≈ 29.97, and then recompute the sum.
					list.get(position).setPrice(num * price);
					calTotal();
				}else if(changeType == -1){
					list.get(position).setPrice(num * price);
					calTotal();
				}else if(changeType == 1){
					list.get(position).setPrice(num * price);
					calTotal();
				}
				list.get(position).setNum(num + "");
				mOnChangeMSG.changeMSG(total_price, select_goods_num);
		}else{
				list.get(position).setNum(num + "");
				if(changeType == 0){
					list.get(position).setPrice(num * price);
					calTotal();
				}else if(changeType == -1){
					list.get(position).setPrice(num * price);
					calTotal();
				}else if(changeType == 1){
					list.get(position).setPrice(num * price);
					calTotal();
				}
				// The count drops only for a row that was selected, so unchecking the same row
				// twice lowers select_goods_num just once.
				if(positions.contains(position)){//如果包含该position
					cancelPosition(position);
					select_goods_num--;
				}
				calTotal();
				mOnChangeMSG.changeMSG(total_price, select_goods_num);
		}
		list.get(position).setChecked(isChecked);
		mOnChangeMSG.changList(list);
	}
	/**
	 * Removes by list index, since temp is an int; callers check contains first, so a matching
	 * entry exists.
	 */
	private void cancelPosition(int position){
		int temp = 0;
		for(int i = 0; i < positions.size(); i++){
			if(positions.get(i) == position){
				temp = i;
			}
		}
		positions.remove(temp);
	}
	//num 的变化 ；
	private void changeRangePrice(int position,int num,boolean is){
		for(int i = 0; i < positions.size(); i++){
			if(positions.get(i) == position){
				float price = Float.parseFloat(list.get(i).getGoods_price());
				list.get(i).setPrice(num * price);
				list.get(i).setNum(num+"");
				if(!is)
					positions.remove(i);
			}
		}
	}
	public interface OnChangeMSG{
		public void changeMSG(float price,int selectNum);
		public void changList(List<InfoShopCar> list);
	}
}
