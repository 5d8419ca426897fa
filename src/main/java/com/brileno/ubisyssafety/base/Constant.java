/*
 * Builds every server endpoint URL the app calls as a string constant, computed once when the
 * class is first loaded. The host comes from the ubisys.api.host system property, with a built-in
 * fallback. BASEURL appends the zktea/ context, and each endpoint appends a module/action path to
 * it; the dictionary endpoint SYS instead uses a zkparent/ context on the same host. Because the
 * endpoint fields are final and built at class load, the property must be set before anything
 * touches this class. Some constants share a path, such as the two info/infofavorite and two
 * info/delfavorite entries.
 */
package com.brileno.ubisyssafety.base;

public class Constant {

    // 服务器地址，可用系统属性 ubisys.api.host 指定
    public static String API_HOST = System.getProperty("ubisys.api.host", "https://school-api.example/");
    /**
     * The property value needs a trailing slash, since every part is joined by plain
     * concatenation; without it, the host and zktea would fuse into one segment. API_HOST and
     * BASEURL are not final, but reassigning them later only affects code that reads them
     * directly, never the final endpoint strings already built.
     */
    public static String BASEURL = API_HOST + "zktea/";

    /**
     * Static initializers run top to bottom, and naming BASEURL by its simple name above its
     * declaration does not compile, so new endpoints must be declared below BASEURL.
     */
    public static final String LOGIN_URL = BASEURL + "sys/login"; // 登录
    public static final String APP_MENU = BASEURL + "sys/appmenus"; // app主页菜单
    public static final String FEED_BACK_URL = BASEURL + "sys/feedback"; // 反馈意见
    public static final String VersonNumber_URL = BASEURL + "sys/getversion";
    //找回密码
    public static final String RETRIVE_PWD = BASEURL + "user/findpwd";
    public static final String SEND_PWD_RETRIVE_MSGCODE = BASEURL + "user/sendmsg"; // 发送短信验证码
    //个人中心
    public static final String USER_PERSONAL_INFO_QUERY = BASEURL + "user/getuserinfo";  // 查询用户信息
    public static final String USER_PERSONAL_INFO_POST = BASEURL + "user/edituserinfo"; //  修改个人资料
    public static final String CHANGE_PWD_URL = BASEURL + "user/edituserpwd";// 修改密码
    public static final String USER_PERSONAL_UPPDATE_HEADER = BASEURL + "user/edituserpic"; // 修改个人的头像
    public static final String GET_QINIU_CODE = BASEURL + "sys/getbuckettoken"; //获取七牛上传图片凭证
    public static final String CONTACT_URL = BASEURL + "user/appteamails";  // 查询班级通信录接口
    /**
     * The follow state is read with getfollow and written with setfollow, and both sit under
     * work/, not user/.
     */
    public static final String SPECIAL_CARE_QUERY = BASEURL + "work/getfollow";  //查询特殊关注
    public static final String SPECIAL_CARE_CHAGE = BASEURL + "work/setfollow";  //改变关注状态

    //作业
    public static final String HOMEWORK_LIST = BASEURL + "work/gethomework";  //作业列表

    //请假列表
    public static final String CONFIRM_URL = BASEURL + "work/setstuleave";  //确认请假
    /**
     * The leave pair splits the same way: setstuleave (CONFIRM_URL) writes and getstuleave reads.
     */
    public static final String TEACHER_QUERY_LEAVEOFFLIST = BASEURL + "work/getstuleave"; // 教师请假列表



    /*这一组是班级相关的接口*/
    public static final String GET_ALL_CLASS = BASEURL+ "class/getclasslist";   //班级列表
    /**
     * This block also holds info/, alarm/, monitor/, work/ and sys/ paths, so the group heading
     * does not fix the prefix; each constant names its own module.
     */
    public static final String ADD_CLASS_STYLE = BASEURL+ "class/editclassshow";   //班级秀的编辑
    public static final String GET_CLASS_STYLE=BASEURL + "class/getclassshow"; //获取班级秀的说说列表
    /**
     * The same getinfos action also exists under nschool/ and nclass/, so choose the constant by
     * module, not by action name.
     */
    public static final String  NOTIFY_INFOS =BASEURL + "info/getinfos"; //获取班级通知
    public static final String  CLASS_ALARM_QUERY =BASEURL + "alarm/getclassalarm";// 信息管理---班级安全预警
    public static final String  CLASS_NOTICE_ADD =BASEURL + "info/editclassinfo";// 信息管理---信息发布接口
    public static final String  ALARM_TYPE =BASEURL + "alarm/getscalarmtype";// 信息管理---安全预警---安全预警类型
    public static final String QUERY_HIDDEN_DANGER_URL = BASEURL + "alarm/getdangerrpt";// 安全管理------安全隐患列表
    public static final String PUBLISH_HIDDEN_DANGER = BASEURL + "alarm/editdangerrpt";// 安全管理------安全隐患发布
    public static final String VIEWER_CLASS_ROOM = BASEURL + "monitor/getclassmonitor";// 安全管理------班级视频监控
    public static final String PUBLISH_SCHOOL_WARNING = BASEURL + "alarm/editscalarm";// 信息管理-----全校安全预警的发布
    public static final String NOTIFY_INFO_PRIZE = BASEURL + "info/editlike";  //点赞
    /**
     * Under info/, the read call is editclick and editread is the receipt (NOTIFY_INFOSBACK). The
     * nschool, nwarn and nclass groups use editread for their read constants instead.
     */
    public static final String NOTIFY_READ =BASEURL + "info/editclick"; //阅读
    public static final String NOTIFY_INFOSBACK =BASEURL + "info/editread"; //回执
    public static final String STUDENT_MANNAGER =BASEURL + "class/getstudent"; //班级学生信息(班级详情)
    public static final String MANAGE_STUDENT =BASEURL + "class/editplace"; //编辑班级里面的学生
    public static final String ADD_HOMEWORK = BASEURL + "work/edithomework";
    /**
     * Badge counts use three sys/ endpoints: getbadge and setbadge here, and cleanbadge further
     * down as CANCEL_MARK.
     */
    public static final String GET_NOTICE_COUNT =BASEURL + "sys/getbadge";
    public static final String SET_NOTICE_COUNT =BASEURL + "sys/setbadge";
    //学生出勤
    public static final String EVERYDAY_DUTY =BASEURL + "attendance/getattendances";
    //班级秀的点赞
    public static final String PRIZE_CLASS_STYLE =BASEURL + "class/editshowlike";
    //班级秀的评论
    public static final String COMMENT_CLASS_STYLE =BASEURL + "class/comment";
    //班级秀的回复
    public static final String REPLAY_CLASS_STYLE =BASEURL + "class/reply";
    //编辑班级群头像
    public static final String GROUP_UPDATE_HEADERS =BASEURL + "class/editgrouppic";
    public static final String YS_TOKEN =BASEURL  + "sys/getYsToken";
    //删除班级说说
    public static final String DELETE_CLASS_STYLE=BASEURL + "class/delclassshow";
    //获取班级课程表
    public static final String CLASS_SCHEDULE=BASEURL + "class/getschedule";
    public static final String ERROR_LOGS=BASEURL + "sys/inslogs";
    //按日统计出勤
    public static final String DAY_DUTY=BASEURL + "attendance/getdateatcount";
    //按月统计出勤
    public static final String MONTH_DUTY=BASEURL + "attendance/getmonthatcount";
    //按周统计出勤
    public static final String WEAK_DUTY=BASEURL + "attendance/getweekatcount";
    //安全通知
    //收藏安全通知
    public static final String SAFE_COLLECTION=BASEURL+"info/infofavorite";
    //安全通知获取评论
    public static final String SAFE_GET_COMMENT=BASEURL+"info/getcomment";
    //安全通知提交评论
    public static final String SAFE_COMMENT=BASEURL+"info/infocomment";
    //安全通知点赞列表
    public static final String SAFE_COMMENT_LIKESTR=BASEURL+"info/getlikelist";
    //安全通知获取回复
    public static final String SAFE_GET_REPLY=BASEURL+"info/getreply";
    //安全通知提交回复
    public static final String SAFE_COMMENT_REPLY=BASEURL+"info/inforeply";
    //安全通知评论点赞
    public static final String SAFE_COMMENT_LIKE=BASEURL+"info/likecomment";
    //安全通知获取接口
    public static final String SAFE_NOTICE=BASEURL+"info/getsafety";
    //获取字典
    public static final String SYS=API_HOST+ "zkparent/sys/getdict";
    //学校通知获取学校列表接口
    public static final String PARENT_SCHOOL = BASEURL+"academy/getacademy";
    //学校通知阅读量接口
    public static final String PARENT_SCHOOLREAD=BASEURL+"academy/editread";
    //点赞接口
    public static final String PARENT_SCHOOLLIKE=BASEURL+"academy/editlike";
    //取消点赞
    public static final String PARENT_CANCELLIKE=BASEURL+"academy/dellike";
    //提交评论
    public static final String PARENT_SCHOOLCOMMIT=BASEURL+"academy/infocomment";
    //获取评论列表
    public static final String PARENT_SCHOOLGETCOMMENT=BASEURL+"academy/getcomment";
    //评论点赞
    public static final String PARENT_SCHOOLCOMMENTLIKE=BASEURL+"academy/likecomment";
    //取消评论点赞
    public static final String PARENT_SCHOOLCEOMMENT_CANCELIKE=BASEURL+"academy/dellikecomment";
    //获取点赞的列表
    public static final String PARENT_SCHOOLLIKELIST=BASEURL+"academy/getlikelist";
    //提交回复
    public static final String PARENT_SCHOOLREPLYINFO=BASEURL+"academy/inforeply";
    //获取回复列表接口
    public static final String PARENT_SCHOOLGETREPLYINFO=BASEURL+"academy/getreply";

    //招生信息首页接口
    public static final String EDUCATION_INFORMATION=BASEURL+"eduinfo/geteduinfo";
    //招生信息阅读量
    public static  final String EDUCATION_READ=BASEURL+"eduinfo/editread";
    //招生信息获取评论
    public static final String EDUCATION_EGTCOMMENT=BASEURL+"eduinfo/getcomment";
    //招生信息点赞
    public static final String EDUCATION_LIKE=BASEURL+"eduinfo/editlike";
    //招生信息取消点赞
    public static final String EDUCATION_CANCELLIKE=BASEURL+"eduinfo/dellike";
    //招生信息提交评论
    public static final String EDUCATION_COMMINT=BASEURL+"eduinfo/infocomment";
    //招生信息点赞列表
    public static final String EDUCATION_COMMENTLIKELIST=BASEURL+"eduinfo/getlikelist";
    //招生信息获取回复列表
    public static final String EDUCATION_COMMENTLIST=BASEURL+"eduinfo/getreply";
    //招生信息提交回复
    public static final String EDUCATION_REPLYE=BASEURL+"eduinfo/inforeply";
    //评论点赞
    public static final String EDUCATION_COMMENTLIKE=BASEURL+"eduinfo/likecomment";
    //取消评论点赞
    public static final String EDUCATION_COMMENTCONCELLIKE=BASEURL+"eduinfo/dellikecomment";

    //通知点进去的详情
    public static final String COLLECT_DETAIL=BASEURL+"info/getfavdetail";
    //清空角标
    public static final String CANCEL_MARK=BASEURL+"sys/cleanbadge";
    //详情收藏
    public static final String DETAILS_COLLECTION=BASEURL+"info/infofavorite";
    //通知从收藏删除
    public static final String CANCELCOLLECT_DETAIl=BASEURL+"info/delfavorite";
    //我收藏的通知列表
    public static final String NOTICE_FAVORITE=BASEURL+"info/getfavorite";
    //我收藏的接口取消收藏
    public static final String MYCOLLETCT_CONCEL_COLLECT=BASEURL+"info/delfavorite";

    /**
     * The nschool, nwarn and nclass groups, like the academy and eduinfo groups above, each expose
     * the same ten actions: editread, editlike, dellike, infocomment, getcomment, likecomment,
     * dellikecomment, getlikelist, inforeply and getreply. Only the module segment differs, so a
     * constant can be checked against its siblings by that suffix.
     */
    public static final String SCHOOL_NOTICE_INFOS=BASEURL+"nschool/getinfos";  //全校通知列表
    public static final String SCHOOL_NOTICE_READ=BASEURL+"nschool/editread";  //通知阅读量
    public static final String SCHOOL_NOTICE_LIKE=BASEURL+"nschool/editlike"; //全校通知点赞
    public static final String SCHOOL_NOTICE_CONCELLIKE=BASEURL+"nschool/dellike"; //全校通知取消点赞
    public static final String SCHOOL_NOTICE_COMMENT=BASEURL+"nschool/infocomment"; //提交全校通知评论
    public static final String SCHOOL_NOTICE_GETCOMMENT=BASEURL+"nschool/getcomment"; //获取全校通知评论列表
    public static final String SCHOOL_COMMENT_LIKE=BASEURL+"nschool/likecomment"; //评论点赞
    public static final String SCHOOL_COMMENT_CONCELLIKE=BASEURL+"nschool/dellikecomment"; //取消评论点赞
    public static final String SCHOOL_COMMENT_LIKELIST=BASEURL+"nschool/getlikelist"; //获取点赞列表
    public static final String SCHOOL_COMMENT_REPLY=BASEURL+"nschool/inforeply"; //提交评论回复
    public static final String SCHOOL_COMENT_GETLIST=BASEURL+"nschool/getreply"; //获取评论回复列表

    //停课
    public static final String WARM_NOTICE_INFOS=BASEURL+"nwarn/getinfos"; //停课通知列表
    /**
     * This group matches the nschool group action for action, with nwarn/ as the module.
     */
    public static final String WARM_READ=BASEURL+"nwarn/editread"; //停课阅读量
    public static final String WARM_RUN_LIKE=BASEURL+"nwarn/editlike"; //点赞
    public static final String WARM_CONCEL_LIKE=BASEURL+"nwarn/dellike";  //取消点赞
    public static final String WARM_SUBMIT_COMMENT=BASEURL+"nwarn/infocomment"; //提交评论
    public static final String WARM_GET_COMMENT=BASEURL+"nwarn/getcomment"; //获取评论
    public static final String WARM_COMMENT_LIKE=BASEURL+"nwarn/likecomment"; //评论点赞
    public static final String WARM_COMMENT_CONCELLIKE=BASEURL+"nwarn/dellikecomment"; //取消评论点赞
    public static final String WARM_LIST_LIKE=BASEURL+"nwarn/getlikelist"; //评论点赞列表
    public static final String WARM_COMMENT_REPLY=BASEURL+"nwarn/inforeply"; //提交回复
    public static final String WARM_GET_REPLY=BASEURL+"nwarn/getreply"; //获取回复

    /**
     * On top of the shared actions, nclass adds editclassinfo and getinfodetail. CLASS_NOTICE_ADD
     * above calls an action of the same name under info/, so the two differ only by module.
     */
    public static final String CLASS_NOTICES_EDITINFOS=BASEURL+"nclass/editclassinfo";  //发布办公通知
    public static final String CLASS_NOTICES_INFOS=BASEURL+"nclass/getinfos";  //办公通知列表
    public static final String CLASS_NOTICES_INFODETAILS=BASEURL+"nclass/getinfodetail"; //办公通知详情
    public static final String CLASS_NOTICES_READ=BASEURL+"nclass/editread";  //班级通知阅读量
    public static final String CLASS_NOTICE_LIKE=BASEURL+"nclass/editlike";  //班级通知点赞
    public static final String CLASS_NOTICE_CONCELLIKE=BASEURL+"nclass/dellike";  //班级通知取消点赞
    public static final String ClASS_NOTICE_COMMENT=BASEURL+"nclass/infocomment"; //提交班级通知评论
    public static final String CLASS_NOTICE_GETCOMMENT=BASEURL+"nclass/getcomment"; //获取班级通知评论
    public static final String CLASS_NOTICE_COMMENTLIKE=BASEURL+"nclass/likecomment"; //评论点赞
    public static final String CLASS_NOTICE_CONCECOMMENTLLIKE=BASEURL+"nclass/dellikecomment";  //评论取消点赞
    public static final String CLASS_NOTICE_LIKELIST=BASEURL+"nclass/getlikelist";  //点赞列表
    public static final String CLASS_NOTICE_COMMENTREPLY=BASEURL+"nclass/inforeply"; //提交回复
    public static final String CLASS_NOTICE_GETREPLY=BASEURL+"nclass/getreply"; //获取回复列表

    /**
     * gethomeworks here and gethomework (HOMEWORK_LIST) are distinct paths one letter apart;
     * ADD_HOMEWORK writes through edithomework.
     */
    public static final String EVERYDAY_HOMEWORK_GETLIST=BASEURL+"work/gethomeworks"; //每天作业列表
    public static final String EVERYDAY_HOMEWORK_DETAILS=BASEURL+"work/gethwdetail"; //获取作业详情

    /**
     * This is user/getpersoninfo, a different path from USER_PERSONAL_INFO_QUERY's
     * user/getuserinfo.
     */
    public static final String UPDATE_GET_INFO=BASEURL + "user/getpersoninfo";  // 获取用户信息



}
