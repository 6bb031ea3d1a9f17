/*
 * Shows a list of article sections. Each row has a title, a body text and a type icon chosen by
 * keywords found in the title. getView takes the item at the row's position and picks the icon
 * with dispalyTypeIcon. It then turns literal backslash-n sequences in the content into line
 * breaks and passes the result through stringFilter before display. The static helpers ToDBC and
 * full2HalfChange change character widths and are not called from getView.
 */
package com.calratra.expect.util.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.bean.N_ArticleListEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.kymjs.aframe.ui.widget.RoundImageView;

public class N_ArticleListAdapter extends BaseAdapter {

    private MyActivity context;
    private N_ArticleListEntity articleListEntity;

    public N_ArticleListAdapter(MyActivity context,
            N_ArticleListEntity articleListEntity) {
        this.context = context;
        // A null entity is replaced by one with an empty item list, so getCount returns 0. setData
        // has no such guard, so it needs a non-null entity.
        if (articleListEntity == null)
            this.articleListEntity = new N_ArticleListEntity(
                    new ArrayList<N_ArticleListEntity.N_ArticleListItem>());
        else
            this.articleListEntity = articleListEntity;
    }

    public void setData(N_ArticleListEntity articleListEntity) {
        this.articleListEntity = articleListEntity;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return articleListEntity.getArticleListItems().size();
    }

    @Override
    public Object getItem(int position) {
        return articleListEntity.getArticleListItems().get(position);

    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it stays valid only until setData swaps the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.n_article_list_adapter,
                    null);
            viewHolder.llRoot = (LinearLayout) convertView
                    .findViewById(R.id.n_article_list_adapter_ll_root);
            viewHolder.tvContent = (TextView) convertView
                    .findViewById(R.id.n_article_list_adapter_tv_content_in_root);
            viewHolder.ivIcon = (RoundImageView) convertView
                    .findViewById(R.id.n_article_list_adapter_iv_icon_in_root);
            viewHolder.ivPic = (ImageView) convertView
                    .findViewById(R.id.n_article_list_adapter_iv_pic_in_root);
            viewHolder.tvTitle = (TextView) convertView
                    .findViewById(R.id.n_article_list_adapter_tv_title_in_root);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        N_ArticleListEntity.N_ArticleListItem articleItem = articleListEntity.getArticleListItems()
                .get(position);
        dispalyTypeIcon(viewHolder.ivIcon, articleItem.title);
        viewHolder.tvTitle.setText(articleItem.title);
        // The source literal is the regex \\n, which matches a backslash followed by the letter n.
        // Content holding those two characters between a and b is shown with a and b on separate
        // lines. A null content would throw here.
        String dest = stringFilter(articleItem.content.replaceAll("\\\\n", "\n"));
        viewHolder.tvContent.setText(dest);
        setListeners(viewHolder, position);
        return convertView;
    }

    /**
     * 全角转半角
     * 
     * @param input
     *            String.
     * @return 半角字符串.
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        // Works on a copy of the chars. 12288 becomes 32, and any char strictly between 65280 and
        // 65375 is lowered by 65248, so 65281 becomes 33. Every other char is kept, and a null
        // input throws.
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * 过滤掉书名号和双引号
     * 
     * @return 没有符号的字符串
     */
    public static String stringFilter(String str) {

        // Replaces 【 】 ！ ： with [ ] ! :, then deletes 『 and 』 and trims the ends. For example,
        // 【注意】：好『书』 becomes [注意]:好书.
        str = str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!")
                .replaceAll("：", ":");
        String regEx = "[『』]"; // 清除掉特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();

    }

    public static final String full2HalfChange(String QJstr)
            throws UnsupportedEncodingException {
        StringBuffer outStrBuf = new StringBuffer("");
        String Tstr = "";
        byte[] b = null;
        for (int i = 0; i < QJstr.length(); i++) {
            Tstr = QJstr.substring(i, i + 1);
            // 全角空格转换成半角空格
            if (Tstr.equals("\u3000")) {
                outStrBuf.append(" ");
                continue;
            }
            b = Tstr.getBytes("unicode");
            // 得到 unicode 字节数据
            if (b[2] == -1) {
                // 表示全角？
                b[3] = (byte) (b[3] + 32);
                b[2] = 0;
                outStrBuf.append(new String(b, "unicode"));
            } else {
                outStrBuf.append(Tstr);
            }
        }
        return outStrBuf.toString();

    }

    /**
     * The checks are independent, not else-if, so when several keywords match, the last one wins.
     * If none match, the icon is cleared.
     */
    private void dispalyTypeIcon(ImageView ivIcon, String title) {
        // Clearing first matters because the ImageView may be recycled from a row with another
        // icon. For example, a title containing both 孕期提示 and 推荐食谱 ends with the recipe icon.
        ivIcon.setImageDrawable(null);
        if (title.contains("孕期提示")) {
            ivIcon.setImageResource(R.drawable.manual_icon_prompt);
        }
        if (title.contains("胎宝宝发育")) {
            ivIcon.setImageResource(R.drawable.manual_icon_development);
        }
        if (title.contains("准妈妈变化")) {
            ivIcon.setImageResource(R.drawable.manual_icon_change);
        }
        if (title.contains("准爸准妈要知道")) {
            ivIcon.setImageResource(R.drawable.manual_icon_know);
        }
        if (title.contains("本周特别关注：")) {
            ivIcon.setImageResource(R.drawable.manual_icon_focus);
        }
        if (title.contains("营养提示")) {
            ivIcon.setImageResource(R.drawable.manual_icon_nutrition);
        }
        if (title.contains("推荐食谱")) {
            ivIcon.setImageResource(R.drawable.manual_icon_recipe);
        }
    }

    private void setListeners(final ViewHolder viewHolder, final int position) {
        viewHolder.llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * Created once per inflated row and stored as the view's tag, so recycled rows skip the
     * findViewById lookups.
     */
    private class ViewHolder {
        public LinearLayout llRoot;// 根布局

        public TextView tvTitle;// 详细个内容标题

        public TextView tvContent;// 详细内容

        public ImageView ivIcon;// 关注的类型,有几个种icon，根据标题头来区分

        public ImageView ivPic;// 相对应的图片

    }

}
