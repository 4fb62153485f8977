/*
 * Opens one image without a title bar, reading its address from the "url" extra and the loader
 * choice from the "code" extra, which defaults to 0. Both loading paths show the same loading and
 * error drawables and request the image at 400 by 400.
 */
package com.school.communication;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.mc.huangjingcloud.R;
import com.school.communication.Utils.ImageUtils;
import com.school.communication.Utils.VolleyTool;

/**
 * 显示大图
 * code=1 时通过 Volley 加载图片，否则通过 ImageUtils 加载。
 *
 */
public class StandardImageXML  extends Activity {

    private int code;
    private ImageView imageV;
    private String image_url;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        //no title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_item);

        image_url = getIntent().getStringExtra("url");
        code = getIntent().getIntExtra("code", 0);

        imageV = (ImageView)findViewById(R.id.image);

        // Only an exact 1 selects Volley; any other value, including a missing extra, goes to
        // ImageUtils.
        if(code == 1) {
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageV,
                    R.drawable.img_loading, R.drawable.img_load_error);
            VolleyTool.getInstance(StandardImageXML.this).getmImageLoader().get(image_url, listener,
                    400, 400);
        }else{
            // ImageUtils is built with this activity as its context and takes the same drawables
            // and 400x400 bound as the Volley path.
            ImageUtils other_cht_img = new ImageUtils(this);
            other_cht_img.getImage(imageV,
                    image_url,
                    R.drawable.img_loading,
                    R.drawable.img_load_error,
                    "http://localhost/", 400, 400);
        }

    }

}
