/*
 * Keeps everything of NewsCommentActivity except two things: the header title becomes "全部评论", and
 * each page the comments() hook is asked for comes from getActivityComment, passing
 * ContentsBean.token along with the id, page and row.
 */
package com.alvara.zhalan.voluntaryActivity;

import com.alvara.zhalan.bean.ArticleCommentBean;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.news.NewsCommentActivity;
import com.alvara.zhalan.util.ApiHttp;

import rx.Observable;

/**
 * 活动评论列表，活动 id 由上一页以 "id" 传入: the article comment list over the activity's comments.
 */
public class ActivityCommentActivity extends NewsCommentActivity {

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("全部评论");
    }

    @Override
    protected Observable<ArticleCommentBean> comments(String id, String page, String row) {
        return ApiHttp.http.getActivityComment(id, ContentsBean.token, page, row);
    }
}
