/*
 * Feeds a grid of face cells, each showing a description and an image decoded from assets. The
 * public constructor loads the face list from the application's local face info. It then pads the
 * list with blank cells so the grid has at least three full rows of eight and no partly filled
 * last row. Blank cells carry an empty description and the face_null.png path, which
 * checkFacePicUseable reports as unusable, so they can be told apart from real faces.
 */
package com.renmevo.yyhl.api;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.util.Tools;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.model.FacePic;

import java.util.ArrayList;
import java.util.List;

public class GridViewFaceAdapter extends BaseAdapter {
	private Context context;
	private List<FacePic> faces;
	private LayoutInflater inflater;
	private static final int PER_LINE_FACE_NUM_MAX = 8;
	private static final int ALL_LINE_NUM_MIN = 3;
	//空白表情的图片路径
	private static final String FACE_NULL_PIC_PATH = "face_null.png";
	//默认的本地老items
	private String [][]faceInfoArr ={
			//{"表情描述信息","图片地址"},
				{"害羞","faces/haixiu.png"},
				{"亲亲","faces/qinqin.png"},
				{"喜欢","faces/xihuan.png"},
				{"疑惑","faces/yihuo.png"},
				{"可爱","faces/keai.png"},
				{"擦汗","faces/cahan.png"},
				{"委屈","faces/weiqu.png"},
				{"难过","faces/nanguo.png"},
				{"小可怜","faces/xiaokelian.png"},
				{"再见","faces/zaijian.png"},
				{"快哭了","faces/kuaikule.png"},
				{"愤怒","faces/fennu.png"},
				{"尴尬","faces/ganga.png"},
				{"玫瑰","faces/meigui.png"},
				{"爱心","faces/aixin.png"},
				{"红唇","faces/hongchun.png"},
				{"拥抱","faces/yongbao.png"},
				{"礼物","faces/liwu.png"},
				{"咖啡","faces/kafei.png"}
				};
	
	//构造函数
	private GridViewFaceAdapter(String [] decs,int[] pics,Context context){
		//构造item List
		faces = new ArrayList<FacePic>();
		inflater = LayoutInflater.from(context);
		for(int i=0;i<pics.length;i++){
			FacePic item = new FacePic(decs[i],pics[i]);
			faces.add(item);
		}
	}
	
	private GridViewFaceAdapter(String [][]faceinfo,Context context){
		//构造item List
		faces = new ArrayList<FacePic>();
		inflater = LayoutInflater.from(context);
		for(int i=0;i<faceinfo.length;i++){
			String dec = faceinfo[i][0];
			String imagePath = faceinfo[i][1];
			//假如描述信息为空，说明是空白项，设置为空白项的图片
			if(dec.trim().equals("")){
				imagePath = FACE_NULL_PIC_PATH;
			}
			FacePic item = new FacePic(dec,imagePath);
			faces.add(item);
		}
	}
	
	public GridViewFaceAdapter(Context context){
		this.context = context;
		try{
			inflater = LayoutInflater.from(context);
			//获取本地表情数据
			faceInfoArr = RenmeVoApplication.getInstance()
					.getLocalFacesInfo().getFacesInfoArr();
			//构造item List
			faces = new ArrayList<FacePic>();
			for(int i=0;i<faceInfoArr.length;i++){
				String dec = faceInfoArr[i][0];
				String imagePath = faceInfoArr[i][1];
				FacePic item = new FacePic(dec,imagePath);
				faces.add(item);
			}
			/*
			 * 每个表情界面的最小行数为3行，若不足3行(n<24)则填充空白行，使够3行
			 * 假如满3行的话
			 *     若 faces.size()%8 = 0,则不需要额外一行显示
			 *     若 faces.size()%8 > 0,则需要补满最后一行
			 */
			//假如不足3行，则填充空白行,补充满3行，既新建x项空白表情项
			int spaceNum = 0;
			// Padding examples: 19 faces is under 24, so 5 blanks make 24. 27 faces give (8 - 3) %
			// 8 = 5 blanks, for 32. 32 faces give (8 - 0) % 8 = 0, because the outer modulo keeps
			// an exact multiple of eight from gaining a whole empty row.
			if(faces.size() < ALL_LINE_NUM_MIN*PER_LINE_FACE_NUM_MAX){
				spaceNum = ALL_LINE_NUM_MIN*PER_LINE_FACE_NUM_MAX - faces.size();
			}else{
				//假如满3行了，检查是否需要补充
				spaceNum = (PER_LINE_FACE_NUM_MAX - faces.size()%PER_LINE_FACE_NUM_MAX)%PER_LINE_FACE_NUM_MAX;
			}
			for(int i=0;i<spaceNum;i++){
				//添加空白表情项
				faces.add(new FacePic("",FACE_NULL_PIC_PATH));
			}
		}
		catch(Exception e){
			// A failure anywhere above is only logged, which can leave faces null or shorter than
			// expected; getCount treats null as zero items.
			Log.e(getClass().getName()+"GridViewFaceAdapter() exception", e.getMessage());
		}
	}
	public boolean checkFacePicUseable(String imagePath){
		boolean rs = true;
		// The path is trimmed before comparing, so surrounding spaces still count as the blank
		// picture.
		if(imagePath.trim().equals(GridViewFaceAdapter.FACE_NULL_PIC_PATH)){
			rs = false;
		}
		return rs;
	}
	
	public int getCount() {
		return faces != null ? faces.size() : 0;
	}
	
	public Object getItem(int position) {
		return faces.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}
	static class ViewHolder {
		public TextView title;
		public ImageView image;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new view is inflated, with its child views cached in a ViewHolder tag, only when no
		// convertView is supplied; otherwise the row is reused. The image is still decoded from
		// assets again on every call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.face_pic_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(faces.get(position).getDec());//描述文字
		holder.image.setImageBitmap(Tools.getImageFromAssetsFile(//图片
				faces.get(position).getImagePath(),context));
		return convertView;
	}
}
