/*
 * Lets the user pick a product's specification, quantity and action, using the goods id, price,
 * stock, title, image and category passed in the launching Intent. It first fetches the top-level
 * spec groups, then fetches each group's options one request at a time; only after the last
 * group's options arrive does it build one row of clickable option views per group. Clicking an
 * option stores its id and name in AllGuiGeI/AllGuiGeS at that group's index. Once every index is
 * filled, the joined ids are matched against Details.ArrGoods, which sets the goods id, price and
 * stock. Add-to-cart posts to the server and then writes the local cart table keyed by mobile
 * number; buy packs one InfoShopCar and opens ConfirmrThePayment.
 */
package com.pritemex.tianmimi.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.details.Details;
import com.pritemex.tianmimi.landing.landing;
import com.pritemex.tianmimi.shopcar.InfoShopCar;
import com.pritemex.tianmimi.shopcar.InfoSqlValue;
import com.pritemex.tianmimi.shopcar.Info_2;
import com.pritemex.tianmimi.shopcar.ShopCarSqlOpera;
import com.pritemex.tianmimi.util.DataUtil;
import com.pritemex.tianmimi.util.DialogUtil;
import com.pritemex.tianmimi.util.HttpUtil;
import com.pritemex.tianmimi.util.ImageUtil;
import com.pritemex.tianmimi.util.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pay.ConfirmrThePayment;

//详情页面点击弹出的 规格页面
public class Specification extends Activity implements OnClickListener {
	
	
	/**
	 * Spec endpoint used twice over: with parent_id "0" it returns the top-level groups, and with
	 * a group's spec_id it returns that group's options.
	 */
	private String Url = "http://shop.example/api/app/article.asmx/get_article_goods_spec";
	private String GoodsId;
	private ImageView imageView;
	private LinearLayout specification_layout;
	/**
	 * Row of views for the group that initSpecification is building; index 0 is the group title
	 * and the options follow it.
	 */
	private ArrayList<TextView> GuiGe;

	/**
	 * One list per group, in Plist order. Because the title is at inner index 0, option i sits at
	 * index i+1, which is why the click handler's reset loop starts at 1.
	 */
	private ArrayList<ArrayList<TextView>> PGuiGe = new ArrayList<ArrayList<TextView>>();

	/**
	 * Top-level groups in server order; the same index addresses CPlist, PGuiGe, AllGuiGeI and
	 * AllGuiGeS.
	 */
	private ArrayList<ParentL> Plist = new ArrayList<ParentL>();
	private ArrayList<childL> Clist;
	/**
	 * Options per group, appended in response order. This matches Plist order because
	 * getChildSpecs issues the next request only from the previous request's success handler.
	 */
	private ArrayList<ArrayList<childL>> CPlist = new ArrayList<ArrayList<childL>>();

	/**
	 * Set from the matched Details.ArrGoods entry's id, and it is sent as goods_id and stored as
	 * the cart row's spec id.
	 */
	private String GuiGeId = "0"; //用来存放 规格的 id 只有当全部规格里面的id 都有的 时候 才能提交 到购物车
	/**
	 * Also set true when the goods has no specs; every option click resets it to false before the
	 * combination is matched again.
	 */
	private boolean UiChange = false; //只有两个都选择了 规格 为true 才能提交到购物车
	/**
	 * True when the spec endpoint returned an empty source array; both buttons then skip the
	 * "select spec" check.
	 */
	private boolean IsNull = false;
	
	/**
	 * Static, so the value is shared across instances; onCreate resets it to 1 and the +/- buttons
	 * keep it between 1 and stock_quantity.
	 */
	public static int numbers = 1;
	private ImageButton red,add;
	private TextView number;
	
	private ImageView goods_image;
	private String image;
	private String goods_content;
	private TextView name;
	private TextView content;
	
	private TextView money;
	private String sell_price;
	/**
	 * Starts from the "kucun" extra and is replaced by the stock of the matched combination.
	 */
	private int stock_quantity = 0;
	private TextView kucun;
	
	private String title;
	private String category_id;
    private Button addcar,goumai;
    private MyApplication app;
    private SharedPreferences sp;
    private String guid;
    
    /**
     * One slot per top-level group, sized once the groups arrive; a slot stays null until an
     * option in that group is picked. Before the groups arrive the length is 0, so the
     * completeness counts in the buttons equal 0 and pass.
     */
    private String[] AllGuiGeS = new String[0];
    private String[] AllGuiGeI = new String[0];
    
    /**
     * Comma-joined names of the selected options. The add-to-cart click builds it, and ChangeBd
     * reads it later when the server reply arrives.
     */
    private StringBuffer Gstring;
    private TextView specifivation_ifnull,specifications_please;
    /**
     * Opened in ChangeBd and closed in onDestroy.
     */
    private ShopCarSqlOpera opera;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.specifications_popu);
		app = (MyApplication) this.getApplication();
		
		// Reset here because the static value would otherwise carry over from a previous instance.
		numbers = 1;
		// The launching Intent must carry extras, or getExtras() returns null and these calls
		// throw.
		stock_quantity = getIntent().getExtras().getInt("kucun");
		GoodsId = getIntent().getExtras().getString("GoodsId");
		sell_price = getIntent().getExtras().getString("sell_price");
		title = getIntent().getExtras().getString("title");
		image = getIntent().getExtras().getString("image");
		goods_content = getIntent().getExtras().getString("content");
		category_id = getIntent().getExtras().getString("category_id");
		
		imageView = (ImageView) findViewById(R.id.specification_popu_back);
		specification_layout = (LinearLayout) findViewById(R.id.specification_layout);
		red = (ImageButton) findViewById(R.id.specification_red);
		number = (TextView) findViewById(R.id.specification_number);
		add = (ImageButton) findViewById(R.id.specification_add);
		
		goods_image = (ImageView) findViewById(R.id.specification_goods_image);
		name = (TextView) findViewById(R.id.specification_goods_name);
		content = (TextView) findViewById(R.id.specification_goods_content);
		money = (TextView) findViewById(R.id.specification_goods_money);
		kucun = (TextView) findViewById(R.id.specification_goods_kucun);
		addcar = (Button) findViewById(R.id.specification_layout_addcar);
		goumai = (Button) findViewById(R.id.specification_goumai);
		specifivation_ifnull = (TextView) findViewById(R.id.specifivation_ifnull);
		specifications_please = (TextView) findViewById(R.id.specifications_please);
		
		imageView.setOnClickListener(this);
		
		// Empty when nothing is stored yet; a successful cart add replaces the stored value with
		// the server's thisguid.
		sp = getSharedPreferences("guid", Context.MODE_PRIVATE);
		guid = sp.getString("guid", "");
		
		name.setText(title);
		money.setText("¥" + sell_price);
		
		red.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Quantity never drops below 1.
				if(numbers > 1){
					numbers --;
					number.setText(numbers + "");
				}
			}
		});
		
		add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Capped by the current stock: with stock 3 the count stops at 3. With stock 0 it
				// stays at 1, and the buttons refuse anyway.
				if(numbers < stock_quantity){
					numbers ++;
					number.setText(numbers + "");
				}
			}
		});
		
		addcar.setOnClickListener(new OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				if(stock_quantity <= 0){
					Toast.makeText(Specification.this, "库存不足", Toast.LENGTH_LONG).show();
				}else{
					// Rebuilt on every click because ChangeBd reads this field. For example, names
					// "Red" and "L" give "Red,L".
					Gstring = new StringBuffer();
					int sun = 0;
					
					if(!IsNull){
						for(int l=0;l<AllGuiGeS.length;l++){
							if(l == AllGuiGeS.length -1){ //如果是最后一个 就不添加逗号
								Gstring.append(AllGuiGeS[l]);
							}else{
								Gstring.append(AllGuiGeS[l] + ",");
							}
						}
						// Counts filled slots from the start and stops at the first unselected
						// one, so sun equals the length only when every group has a choice. For
						// example, with 3 groups and choices in groups 0 and 2 only, sun is 1.
						outer:for(int k=0;k<AllGuiGeI.length;k++){
							if("".equals(AllGuiGeI[k]) || AllGuiGeI[k] == null){
								break outer;
							}
							sun ++;
						}
					}
					if(IsNull == false && sun != AllGuiGeI.length){
						Toast.makeText(Specification.this, "请选择规格", Toast.LENGTH_LONG).show();
					}else{
						if(UiChange){ //当库存大于0 并且 UiChange 为真的时候 就说明选择的 规格没有问题，可以添加到购物车了
							addCAR();
						}else{
							// Reached when every group has a choice but no combination matched, or
							// when the spec data never finished loading.
							Toast.makeText(Specification.this, "网络无反应", Toast.LENGTH_LONG).show();
						}
					}
					
				}
			}

			//规格 提交
			private void addCAR() {
				// Sends the matched combination id, the displayed quantity and the product's
				// article id.
				RequestParams params = new RequestParams();
				params.put("goods_id", GuiGeId);
				params.put("quantity", number.getText().toString());
				params.put("article_id", GoodsId);
				
				if (!Util.isNull(app.getUSER_NAME())) {
					params.put("login_user_name",
							app.getUSER_NAME());
				}
				
				// The guid is the user name when logged in, otherwise the stored guid, otherwise
				// an empty string.
				if (!Util.isNull(app.getUSER_NAME())) {
					params.put("guid", app.getUSER_NAME());
				} else if (!Util.isNull(guid)) {
					params.put("guid", guid);
				} else {
					params.put("guid", "");
				}
				
				if (!Util.isNull(app.getPASSWORD())) {
					params.put("md5Pwd", app.getPASSWORD());
				}

				String Url = "http://shop.example/api/app/shopcart.asmx/Add";
				
				// On success the server's source.thisguid is saved so later anonymous adds reuse
				// it, and then the local cart is updated. A reply without those keys throws
				// JSONException, which is only printed, and the local cart is left untouched.
				HttpUtil.get(Url, params, new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(String content) {
						try {
							JSONObject objAll = new JSONObject(content);
							JSONObject obj = objAll.getJSONObject("source");
							String thisguid = obj.getString("thisguid");
							
							SharedPreferences.Editor edit = sp.edit();
							edit.putString("guid", thisguid);
							edit.commit();
							
							ChangeBd();
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(Throwable error) {
						System.out.println("未获得数据");
						Toast.makeText(Specification.this, "网络错误,请重试!", Toast.LENGTH_LONG).show();
					}
				});
			}
		});
		
		goumai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(stock_quantity <= 0){
					Toast.makeText(Specification.this, "库存不足", Toast.LENGTH_LONG).show();
				}else{
					// This local copy hides the field, so only the InfoShopCar built below uses
					// it; ChangeBd is not involved on this path.
					StringBuffer Gstring = new StringBuffer();
					int sun = 0;
					
					if(!IsNull){
						for(int l=0;l<AllGuiGeS.length;l++){
							if(l == AllGuiGeS.length -1){ //如果是最后一个 就不添加逗号
								Gstring.append(AllGuiGeS[l]);
							}else{
								Gstring.append(AllGuiGeS[l] + ",");
							}
						}
						outer:for(int k=0;k<AllGuiGeI.length;k++){
							if("".equals(AllGuiGeI[k]) || AllGuiGeI[k] == null){
								break outer;
							}
							sun ++;
						}
					}
					// The login check comes before the spec check, so a user who is not logged in
					// goes to the login screen and this screen stays open.
					if(app.getPASSWORD() == null || "".equals(app.getPASSWORD())){
						Toast.makeText(Specification.this,"请先登录", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(Specification.this , landing.class);
						startActivity(intent);
					}else if(IsNull == false && sun != AllGuiGeI.length){
						Toast.makeText(Specification.this, "请选择规格", Toast.LENGTH_LONG).show();
					}else{
						if(UiChange){
							Intent intent = new Intent(Specification.this , ConfirmrThePayment.class);
							
							ArrayList<InfoShopCar> list = new ArrayList<InfoShopCar>();
							InfoShopCar car = new InfoShopCar();
							car.setCategory(category_id);
							car.setChecked(false);
							car.setGoods_price(sell_price);
							car.setGoods_id(GoodsId);
							car.setMaxNum(String.valueOf(stock_quantity));
							car.setNum(String.valueOf(numbers));
							
							// An empty or null price becomes "0" so parseFloat does not throw. The
							// total is quantity times unit price, for example 2 × "12.5" = 25.0.
							if(sell_price == null || "".equals(sell_price)){
								sell_price = "0";
							}

							car.setPrice(numbers * Float.parseFloat(sell_price));
							
							car.setSpecs(Gstring.toString());
							car.setSpecs_id(GuiGeId);
							car.setTags("");
							car.setTitle(title);
							// image holds a path that is prefixed with the shop host here and when
							// the picture is loaded.
							car.setUrl("http://shop.example" + image);
							
							list.add(car);
							
							// The single-item list is serialized by DataUtil and handed to the
							// payment screen as the GOOD_MSG extra.
							String msg = DataUtil.getDataUtil().getGoodsPayMsg(list);
							intent.putExtra("GOOD_MSG", msg);
							
							startActivity(intent);
						}else{
							Toast.makeText(Specification.this, "网络无反应", Toast.LENGTH_LONG).show();
						}
					}
					
				}
			}
		});
		
		// Starts the fetch chain: "0" asks for the top-level groups.
		getSpecs("0" , GoodsId);
		
		content.setText(goods_content);
	    ImageUtil.setUrlImage(Specification.this, "http://shop.example" + image,goods_image);
		
	}
	
	
	//进行购物车的 添加 修改 操作
		private void ChangeBd() {
			// Finds the local cart for the app's mobile number. A row with the same goods id and
			// GuiGeId gets its buy_num raised by numbers, for example a stored "2" plus 3 becomes
			// "5". If no row matches, x counts every row as a miss, equals the size, and a new row
			// is inserted with the names from Gstring. With no cart at all, the row is inserted
			// directly. Each path closes the activity.
			opera = new ShopCarSqlOpera(this);
			if(!"".equals(app.getMOBILE()) && app.getMOBILE() != null){ //如果手机号不为空  而且 不为 空
				Info_2 info = opera.query(app.getMOBILE());
				if(info != null){ //如果查询到该手机号对应的购物车
					List<InfoSqlValue> array = info.getSqlValues();
					int x = 0;
					for(int i=0;i<array.size();i++){
						String specs_id = array.get(i).getSpecs_id();
						if(array.get(i).getGoods_id().equals(GoodsId) && GuiGeId.equals(specs_id)){
							// Throws NumberFormatException if the stored buy_num is not an integer
							// string.
							int s = Integer.parseInt(array.get(i).getBuy_num()) + numbers;
							opera.update(app.getMOBILE() , GoodsId, String.valueOf(s) , GuiGeId); //手机号存在
							Toast.makeText(Specification.this, "购物车添加成功", Toast.LENGTH_LONG).show();
							finish();
						}else{
							x++;
						}
					}
					if(x == array.size()){
						opera.insert(app.getMOBILE(), GoodsId, numbers + "" , Gstring.toString() , GuiGeId);
						Toast.makeText(Specification.this, "购物车添加成功", Toast.LENGTH_LONG).show();
						finish();
					}
				}else{
				  opera.insert(app.getMOBILE(), GoodsId, numbers + "" , Gstring.toString() , GuiGeId);
				  Toast.makeText(Specification.this, "购物车添加成功", Toast.LENGTH_LONG).show();
					finish();
				}
			}else{ //当手机号为空 则进入这里
				// Same lookup and update as above, using whatever getMOBILE() returns.
				Info_2 info = opera.query(app.getMOBILE());
				if(info != null){ //如果查询到该手机号对应的购物车
					List<InfoSqlValue> array = info.getSqlValues();
					int x = 0;
					for(int i=0;i<array.size();i++){
						String specs_id = array.get(i).getSpecs_id();
						if(array.get(i).getGoods_id().equals(GoodsId) && GuiGeId.equals(specs_id)){
							int s = Integer.parseInt(array.get(i).getBuy_num()) + numbers;
							opera.update(app.getMOBILE() , GoodsId, String.valueOf(s) , GuiGeId);
							Toast.makeText(Specification.this, "购物车添加成功", Toast.LENGTH_LONG).show();
							finish();
						}else{
							x++;
						}
					}
					if(x == array.size()){
						// Unlike the other insert paths, this one closes without a toast.
						opera.insert(app.getMOBILE(), GoodsId, numbers + "" , Gstring.toString() ,GuiGeId );
						finish();
					}
				}else{
				  opera.insert(app.getMOBILE(), GoodsId, numbers + "" , Gstring.toString() , GuiGeId);
				  Toast.makeText(Specification.this, "购物车添加成功", Toast.LENGTH_LONG).show();
				  finish();
				}
			}
		}
	
	/**
	 * @param parent_id 父规格 id
	 * @param article_id 请求的 商品id
	 */
	private void getSpecs(String parent_id, final String article_id) {
		// A loading dialog is shown here and closed on success, failure and finish. A non-empty
		// source sizes the selection arrays, fills Plist and starts the option chain at index 0;
		// an empty one switches to the no-spec state.
		RequestParams params = new RequestParams();
		params.add("article_id", article_id);
		params.add("parent_id",parent_id);
		DialogUtil.getDialogUtil().showLoadingDailog(Specification.this);
		HttpUtil.get(Url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String content) {
				DialogUtil.getDialogUtil().closeLoadingDialog();
				try {
					JSONObject obj = new JSONObject(content);
					JSONArray jsonarray = obj.getJSONArray("source");
					// The empty case is detected by comparing the array's serialized text with
					// "[]".
					if(!"[]".equals(jsonarray.toString())){
							specifivation_ifnull.setVisibility(View.GONE);
							IsNull = false;
						
							// Entries stay null until the user picks an option in that group.
							AllGuiGeI = new String[jsonarray.length()];
							AllGuiGeS = new String[jsonarray.length()];
							
							for(int i=0;i<jsonarray.length();i++){
								JSONObject object = jsonarray.getJSONObject(i);
								System.out.println("商品规格第一层：" + object);
								Plist.add(new ParentL(object.getString("title"), object.getString("spec_id")));
							}
							
							if(Plist.size() != 0){ //如果大于0 执行 递归 子集请求
								getChildSpecs(Plist.get(0).getId(), article_id , 0);
							}
							
					}else{
						System.out.println("商品规格第一层总的：" + jsonarray.toString());
						IsNull = true;
						// With no specs, the cart and buy actions need no selection, and GuiGeId
						// "0" is what gets sent and stored.
						UiChange = true;
						GuiGeId = "0";
						kucun.setText("没有规格");
						specifications_please.setVisibility(View.GONE);
						// This overwrites the previous text, so the stock line is what shows.
						kucun.setText("库存 : "+stock_quantity);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable arg3) {
				DialogUtil.getDialogUtil().closeLoadingDialog();
			}
			
			@Override
			public void onFinish() {
				DialogUtil.getDialogUtil().closeLoadingDialog();
			}
		});

	}
	
	
	/**
	 * Requests the options of group ps. On success it appends them to CPlist, then requests group
	 * ps+1, or builds the views if ps is the last index. With 3 groups the requests run for ps 0,
	 * 1 and 2 in turn, and initSpecification runs after 2. A failed request or bad JSON ends the
	 * chain, so no option views appear and UiChange stays false.
	 */
	private void getChildSpecs(final String parent_id , final String article_id , final int ps) {
		if(Plist.size() > ps){
		
		RequestParams params = new RequestParams();
		params.add("article_id", article_id);
		params.add("parent_id", parent_id);
		
		HttpUtil.get(Url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,String content) {
				try {
					JSONObject obj = new JSONObject(content);
					JSONArray jsonarray = obj.getJSONArray("source");
						Clist = new ArrayList<childL>();
						for(int i=0;i<jsonarray.length();i++){
							JSONObject object = jsonarray.getJSONObject(i);
							System.out.println("商品规格第二层："+parent_id + object);
							Clist.add(new childL(object.getString("title"), object.getString("spec_id"), parent_id));
						}
						CPlist.add(Clist);
						
						// The next request is made only from here, which keeps CPlist in Plist
						// order.
						if(Plist.size() - 1 > ps){ //如果条件成立 执行 继续下一层递归
							getChildSpecs(Plist.get(ps + 1).getId(), article_id , ps + 1);
						}
						if(Plist.size() - 1 == ps){ //当递归结束 执行
							initSpecification();
						}
						
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable arg3) {
				super.onFailure(statusCode, headers, errorResponse, arg3);
			}

			@Override
			public void onFinish() {
			}
		});
	}
		
	}
	
	
	/**
	 * Builds one horizontal row per group: the title in a left column and the options stacked in a
	 * right column. Every view is also recorded in PGuiGe so the click handler can reset a group's
	 * highlights.
	 */
	private void initSpecification() {
		for(int j=0;j<Plist.size();j++){
			LinearLayout layout = new LinearLayout(Specification.this);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			
			LinearLayout Titlelayout = new LinearLayout(Specification.this);
			Titlelayout.setOrientation(LinearLayout.VERTICAL);
			Titlelayout.removeAllViews();
			
			LinearLayout ContextLayout = new LinearLayout(Specification.this);
			ContextLayout.setOrientation(LinearLayout.VERTICAL);
			ContextLayout.removeAllViews();
			
			LinearLayout ContextLayout2 = new LinearLayout(Specification.this);
			ContextLayout2.setOrientation(LinearLayout.HORIZONTAL);
			
			GuiGe = new ArrayList<TextView>();
			
			// Starting at -1 adds the title as the first view before the options.
			for(int i=-1;i<CPlist.get(j).size();i++){
				final TextView box = new TextView(Specification.this);
				box.setGravity(Gravity.CENTER);
				box.setTextSize(14);
				if(i == -1){ //首次执行 执行 大类
					box.setText(Plist.get(j).getName().trim());
					box.setBackgroundColor(Color.TRANSPARENT);
					box.setTextColor(getResources().getColor(R.color.black));
					
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(24, 0, 24, 0);
					box.setLayoutParams(lp);
					Titlelayout.addView(box);
				}else{ //子规格选项
					box.setText(CPlist.get(j).get(i).getName());
					box.setBackgroundResource(R.drawable.change_kuang_un);
					box.setTextColor(getResources().getColor(R.color.black));
					// The tag encodes group and option index, for example "1A2" means group 1,
					// option 2; the click handler splits it on "A" to find both.
					box.setTag(j + "A" + i);
					box.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String[] ans = ((String) box.getTag()).split("A");
							int sun = Integer.parseInt(ans[0]);
							int len = Integer.parseInt(ans[1]);
							// Index 0 is the title view, so the reset starts at 1.
							for(int l=1;l<PGuiGe.get(sun).size();l++){ //每次选择规格时 先把该层所有选项恢复为未选中
								PGuiGe.get(sun).get(l).setBackgroundResource(R.drawable.change_kuang_un);
								PGuiGe.get(sun).get(l).setTextColor(getResources().getColor(R.color.black));
							}
							AllGuiGeI[sun] = CPlist.get(sun).get(len).getId();
							AllGuiGeS[sun] = CPlist.get(sun).get(len).getName();
							UiChange = false;

							int suns = 0;
							// Matching runs only when no group is left unselected.
							outer:for(int k=0;k<AllGuiGeI.length;k++){
								if("".equals(AllGuiGeI[k]) || AllGuiGeI[k] == null){
									break outer;
								}
								suns ++;
							}
							if(suns == AllGuiGeI.length){
								//拼接成 ,id1,id2, 格式 与商品的规格组合比较
								StringBuffer buffer = new StringBuffer();
								for(int l=0;l<AllGuiGeI.length;l++){
									if(l == 0){
										buffer.append("," + AllGuiGeI[l] + ",");
									}else{
										buffer.append(AllGuiGeI[l] + ",");
									}
								}
								
								boolean isContains = false;
								for(int k=0;k<Details.ArrGoods.size();k++){
									System.out.println(Details.ArrGoods.get(k).getSpec_ids());
									if(Details.ArrGoods.get(k).getSpec_ids().equals(buffer.toString())){
										isContains = true;
										UiChange = true;
										GuiGeId = String.valueOf(Details.ArrGoods.get(k).getId());
										stock_quantity = Details.ArrGoods.get(k).getStock_quantity();
										sell_price = String.valueOf(Details.ArrGoods.get(k).getSell_price());
										break;
									}
								}
								// With no match, UiChange stays false and the shown price and
								// stock keep their previous values.
								if(!isContains){
									Toast.makeText(Specification.this, "查无此规格", Toast.LENGTH_LONG).show();
								}else{
									// "##0.00" always shows two decimals, for example 12.5 becomes
									// "12.50".
									DecimalFormat df = new DecimalFormat( "##0.00" );
									money.setText("¥" + df.format(Float.parseFloat(sell_price)) );
									kucun.setText("库存："+stock_quantity);
								}
							}
							
							// The clicked option is highlighted whether or not a combination
							// matched.
							box.setBackgroundResource(R.drawable.change_kuang_on);
							box.setTextColor(getResources().getColor(R.color.color_75a300));
						}
						
					});
					// Every option after the first gets a top margin of 24 to separate the stacked
					// choices.
					if(i>0){
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.setMargins(0, 24, 0, 0);
						box.setLayoutParams(lp);
						ContextLayout.addView(box);
					}else{
						ContextLayout.addView(box);
					}
				}
				GuiGe.add(box);
				// Removing before adding keeps each column in the row exactly once while the loop
				// runs again and again.
				layout.removeView(Titlelayout);
				layout.addView(Titlelayout);
				layout.removeView(ContextLayout);
				layout.addView(ContextLayout);
			}
			PGuiGe.add(GuiGe);
			// Rows after the first get a top margin of 42 so the groups stand apart vertically.
			if(j > 0){ //如果大于 0 则 代表换行 并且 增加margin
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 42, 0, 0);
				layout.setLayoutParams(lp);
			}
			specification_layout.addView(layout);
		}
	}
	
	
	/**
	 * Holds one option's name and spec_id, plus the id of the group it was requested under.
	 */
	private class childL{
		private String name;
		private String id;
		private String Pid;
		
		public childL(String name,String id,String Pid){
			super();
			this.name = name;
			this.id = id;
			this.Pid = Pid;
		}
		
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getPid() {
			return Pid;
		}
		public void setPid(String pid) {
			Pid = pid;
		}
	}
	
	/**
	 * Holds one top-level group's title and spec_id; the id is used as parent_id when its options
	 * are fetched.
	 */
	private class ParentL{
		private String name;
		private String id;
		
		public ParentL(String name,String id){
			super();
			this.name = name;
			this.id = id;
		}
		
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
	}

	/**
	 * The back view returns result code 2 to the caller, with an Intent aimed at Details, and
	 * closes this screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.specification_popu_back:
			Intent intents = new Intent(Specification.this,Details.class);
	        setResult(2, intents);
	        finish();
			break;
		}
	}
	
	
	@Override
	protected void onDestroy() {
		// opera is null unless ChangeBd ran, so it is closed only when it was opened.
		if (opera!=null) {
			opera.SqlClose();
		}
		super.onDestroy();
	}
}
