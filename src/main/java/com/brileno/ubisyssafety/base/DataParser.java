/*
 * Turns JSON response strings from the server into lists of app beans: homework subjects and
 * classes, an address book of schools, classes, teachers and parents, notices, alarms, hazard
 * reports, classroom cameras, students, special-care records and leave requests. Each method is a
 * static parse that builds a fresh list, fills one bean per array element and returns it. Most
 * methods return null on a server status of 0, while a JSONException prints its stack trace and
 * returns whatever was collected before the failure. getDatas also writes shared static registries
 * (EaserMap, and the UserUtils class-id and member maps) as a side effect, and it is synchronized
 * so two calls cannot interleave those writes. parseStudentManagerData sets the static
 * characterParser field and then uses it.
 */
package com.brileno.ubisyssafety.base;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaserMap;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.domain.AddWorkClassesInfo;
import com.brileno.ubisyssafety.domain.AddWorkItemBean;
import com.brileno.ubisyssafety.domain.AdressListBean;
import com.brileno.ubisyssafety.domain.AlarmBean;
import com.brileno.ubisyssafety.domain.ClassAlarmBean;
import com.brileno.ubisyssafety.domain.ClassBean;
import com.brileno.ubisyssafety.domain.ClassListBean;
import com.brileno.ubisyssafety.domain.EverdaySubject;
import com.brileno.ubisyssafety.domain.GroupMemberBean;
import com.brileno.ubisyssafety.domain.JPushMessBean;
import com.brileno.ubisyssafety.domain.LeaveOffBean;
import com.brileno.ubisyssafety.domain.SchoolInfo;
import com.brileno.ubisyssafety.domain.SpecialCareBean;
import com.brileno.ubisyssafety.domain.SubjectIsFisishInfo;
import com.brileno.ubisyssafety.util.SharedPreferUtils;
import com.brileno.ubisyssafety.utils.CharacterParser;
import com.brileno.ubisyssafety.utils.JsonUtils;
import com.brileno.ubisyssafety.utils.MyStrintgUtils;
import com.brileno.ubisyssafety.utils.TimerUtils;
import com.brileno.ubisyssafety.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * -------------------------------------------------------------
 * 实体类序列化工具类
 * -------------------------------------------------------------
 * </p>
 * 常用实体类序列化方法 key值是JSONArray中对象的key
 */

public class DataParser {

    /**
     * Holds the shared CharacterParser. Only parseStudentManagerData reads it, and that method
     * reassigns it from CharacterParser.getInstance() on every call before use, so no other method
     * needs to set it first.
     */
    private static CharacterParser characterParser;

    /**
     * 添加作业数据parser
     *
     * @param jsonData
     * @return
     */
    public static List<AddWorkItemBean> getAddWorkItemBeans(String jsonData) {
        // Expects a top-level JSON array of subject objects, each carrying a "classlist" array.
        // The result has one AddWorkItemBean per subject, each holding its own list of
        // AddWorkClassesInfo.
        List<AddWorkItemBean> beanList = new ArrayList<>();

        try {
            // TextUtils.isEmpty is true for both null and "", so an absent or empty response gives
            // null, not an empty list. Callers must therefore handle both null and an empty list.
            if (TextUtils.isEmpty(jsonData)) {
                return null;
            } else {
                // The payload is a bare array with no status wrapper, unlike most of the other
                // parsers here.
                JSONArray jsonArray = new JSONArray(jsonData);

                for (int i = 0; i < jsonArray.length(); i++) {

                    // item  科目和班级列表 实体类
                    AddWorkItemBean bean = new AddWorkItemBean();

                    // getString throws JSONException when a key is missing. That aborts the whole
                    // parse, and this item and every later one are dropped.
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    String subjectName = jsonObject2.getString("subjectname");
                    String subjectId = jsonObject2.getString("subjectid");
                    bean.setSubjectName(subjectName);
                    bean.setSubjectId(subjectId);

                    // 此item班级列表实体类
                    List<AddWorkClassesInfo> addWorkClassesInfos = new ArrayList<>();

                    // A subject without "classlist" aborts the parse as well. An empty array is
                    // allowed and gives the subject an empty class list.
                    JSONArray classesObject = jsonObject2.getJSONArray("classlist");
                    for (int j = 0; j < classesObject.length(); j++) {
                        AddWorkClassesInfo addWorkClassesInfo = new AddWorkClassesInfo();

                        JSONObject classObject = classesObject.getJSONObject(j);
                        String className = classObject.getString("classname");
                        String classId = classObject.getString("classid");

                        addWorkClassesInfo.setClassName(className);
                        addWorkClassesInfo.setClassId(classId);

                        addWorkClassesInfos.add(addWorkClassesInfo);
                    }

                    // 每个Item的班级list 放入item实体类中
                    bean.setAddWorkClassesInfos(addWorkClassesInfos);

                    // The bean is added only after all of its classes have parsed. A failure
                    // partway through an item therefore never leaves a half-filled bean in the
                    // result.
                    beanList.add(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // On a JSON error this holds the subjects parsed before the failing one. If the error was
        // at the first element, the list is empty.
        return beanList;
    }

    /**
     * @param context
     * @param jsonData 服务器返回的json数据
     * @return 返回一个通讯录中的所有数据 存放在List<AdressListBean>中
     */
    public synchronized static List<AdressListBean> getDatas(Context context, String jsonData) {

        //通讯录中的数据全部存放在此集合中
        EaserMap.getMap().clear();
        // The EaserMap clear just above runs before any parsing, so even a failed or status-0
        // response leaves the map empty. The flat list is built in display order: each school row,
        // then for each class its class row, its teachers (other than the current user) and its
        // parents. IMUsers entries are registered but never added to this list.
        List<AdressListBean> list = new ArrayList<>();

        // On a JSONException the returned list and EaserMap hold only what was parsed before the
        // failing field.
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // Only status 1 is parsed. getInt throws when "status" is missing, and any other value
            // returns an empty list with EaserMap already cleared.
            if (jsonObject.getInt("status") == 1) {
                // imlist is reassigned for each IMUsers block and for each class that has
                // teachers. The parent loop further down appends to whichever instance is current
                // at that point.
                List<AdressListBean> imlist = new ArrayList<>();

                //获得list对象
                JSONArray jsonArray = jsonObject.getJSONArray("list");

                // Each element of "list" is one school together with its optional admins, classes,
                // teachers and parents.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject scObject = jsonArray.getJSONObject(i);

                    AdressListBean scBean = new AdressListBean();
                    // The school flag marks this bean as a school row so it can be told apart from
                    // class, teacher and parent rows in the same flat list.
                    scBean.setSchool(true);
                    //设置学校名称
                    scBean.setName(scObject.getString("name"));
                    //设置学校ID
                    scBean.setScId(scObject.getString("scid"));

                    //设置id 这里直接设置为该学校的群组id
                    scBean.setGroupId(scObject.getString("groupid"));

                    //规定学校的id为群id
                    EaseUser schoolGroupUser = new EaseUser(scObject.getString("groupid"));
                    // The school's group entry in EaserMap is keyed by the school's groupid and
                    // shown with the school name.
                    schoolGroupUser.setNick(scObject.getString("name"));
                    //设置图片
                    if (scObject.has("picpath")) {
                        // For schools, picpath is optional and is used as-is when present, even if
                        // it is the string "null". Member entries below filter that value out.
                        scBean.setPicPath(scObject.getString("picpath"));
                        schoolGroupUser.setAvatar(scObject.getString("picpath"));
                    } else {
                        scBean.setPicPath("");
                        schoolGroupUser.setAvatar("");
                    }

                    //存储到EaserMap中
                    EaserMap.getMap().put(schoolGroupUser.getUsername(), schoolGroupUser);
                    //存入集合
                    list.add(scBean);

                    //设置管理员信息
                    if (scObject.has("IMUsers")) {
                        // Admin users are keyed in EaserMap by their userid. Their beans get the
                        // school's scid as group id, not its groupid, and go into imlist only.
                        JSONArray imArray = scObject.getJSONArray("IMUsers");
                        imlist = new ArrayList<>();
                        for (int j = 0; j < imArray.length(); j++) {
                            JSONObject imobj = imArray.getJSONObject(j);
                            AdressListBean imBean = new AdressListBean();

                            //设置环信平台的id
                            EaseUser masterUser = new EaseUser(imobj.getString("userid"));
                            // phone, subject, sex, name, userid and picpath are all required here,
                            // because getString throws on any missing key and the rest of the
                            // response is then lost.
                            imBean.setPhone(imobj.getString("phone"));
                            imBean.setSubject(imobj.getString("subject"));
                            imBean.setSex(imobj.getString("sex"));
                            //设置群id 以学校id为群id
                            imBean.setGroupId(scObject.getString("scid"));
                            imBean.setName(imobj.getString("name"));
                            //设置昵称
                            masterUser.setNick(imobj.getString("name"));
                            imBean.setUserId(imobj.getString("userid"));

                            String teacherPath;
                            // A JSON null makes getString return the text "null". Both that text
                            // and an empty string become "". For example, {"picpath":null} gives
                            // an empty avatar path.
                            if (!TextUtils.isEmpty(imobj.getString("picpath")) && !"null".equals(imobj.getString("picpath"))) {
                                teacherPath = imobj.getString("picpath");
                            } else {//设置默认图片的地址
                                teacherPath = "";
                            }
                            //设置头像
                            masterUser.setAvatar(teacherPath);
                            imBean.setPicPath(teacherPath);
                            imlist.add(imBean);

                            //存进map群组里面
                            EaserMap.getMap().put(masterUser.getUsername(), masterUser);
                        }
                    }
                    // Classes are optional for a school. A school without a "class" key
                    // contributes only its own row to the list.
                    if (scObject.has("class")) {

                        //查看具体的群组
                        JSONArray classArray = scObject.getJSONArray("class");//返回的是一个班级对象
                        for (int k = 0; k < classArray.length(); k++) {
                            JSONObject classobj = classArray.getJSONObject(k);
                            AdressListBean classBean = new AdressListBean();
                            //班级群id
                            EaseUser classGroup = new EaseUser(classobj.getString("groupid"));
                            // Each class gets two EaseUser entries with the same nick and avatar:
                            // one keyed by its groupid and one keyed by "6_" followed by its
                            // classid. For classid "A12" the second key is "6_A12".
                            classBean.setIsclass(true);
                            classBean.setName(classobj.getString("name"));
                            //设置班级群内昵称
                            classGroup.setNick(classobj.getString("name"));
                            classBean.setClassId(classobj.getString("classid"));

                            //子数据集群id
                            EaseUser classchild = new EaseUser("6_" + classobj.getString("classid"));
                            // The "6_"-prefixed entry is registered in EaserMap alongside the
                            // group entry but never gets its own AdressListBean.
                            classchild.setNick(classobj.getString("name"));
                            //所属群id
                            classBean.setGroupId(classobj.getString("groupid"));
                            classBean.setScId(classobj.getString("scid"));

                            //设置班级图片地址
                            String classpicPath;
                            // The class picpath follows the same rule as the admin avatars: an
                            // empty value or the text "null" becomes "".
                            if (!TextUtils.isEmpty(classobj.getString("picpath")) && !"null".equals(classobj.getString("picpath"))) {
                                classpicPath = classobj.getString("picpath");
                            } else {//设置默认图片的地址
                                classpicPath = "";
                            }
                            classBean.setPicPath(classpicPath);
                            classGroup.setAvatar(classpicPath);
                            classchild.setAvatar(classpicPath);

                            //保存到静态成员变量中
                            /**
                             *
                             * 返回classid，这里后面的classid有大写的字母，所以在读写的时候改成小写的
                             */
                            UserUtils.getClassId().put(classobj.getString("groupid").toLowerCase(), classobj.getString("classid"));

                            // The class-id map stores the classid unchanged under the lower-cased
                            // groupid, so a groupid "AbC" is stored under "abc". Lookups must
                            // lower-case the group id the same way.
                            list.add(classBean);

                            //存到Easer词典中
                            EaserMap.getMap().put(classchild.getUsername(), classchild);
                            // EaserMap is keyed by username, and a later put with the same key
                            // replaces the earlier entry. A teacher listed in several classes
                            // therefore keeps the data from the last class processed.
                            EaserMap.getMap().put(classGroup.getUsername(), classGroup);

                            // Teachers are optional per class. A fresh imlist is started for each
                            // class that has them, so each class's teacher list begins empty.
                            if (classobj.has("teacher")) {

                                JSONArray teacherarray = classobj.getJSONArray("teacher");
                                imlist = new ArrayList<AdressListBean>();

                                for (int m = 0; m < teacherarray.length(); m++) {
                                    JSONObject teacherobj = teacherarray.getJSONObject(m);
                                    AdressListBean teacherBean = new AdressListBean();
                                    // Teacher beans use the class groupid as their group id,
                                    // whereas admin beans use the school's scid.
                                    teacherBean.setIsteacher(true);
                                    teacherBean.setPhone(teacherobj.getString("phone"));
                                    teacherBean.setSubject(teacherobj.getString("subject"));
                                    teacherBean.setSex(teacherobj.getString("sex"));
                                    //设置群id 以班级名为群名
                                    teacherBean.setGroupId(classobj.getString("groupid"));
                                    teacherBean.setName(teacherobj.getString("name"));
                                    teacherBean.setUserId(teacherobj.getString("userid"));

                                    //设置环信平台的id
                                    EaseUser tacherUser = new EaseUser(teacherobj.getString("userid"));
                                    // Teacher EaseUsers also carry subject, phone and sex, which
                                    // the school and admin entries do not set.
                                    tacherUser.setNick(teacherobj.getString("name"));
                                    tacherUser.setSubject(teacherobj.getString("subject"));
                                    tacherUser.setPhone(teacherobj.getString("phone"));
                                    tacherUser.setSex(teacherobj.getString("sex"));

                                    String teacherPath;
                                    if (!TextUtils.isEmpty(teacherobj.getString("picpath")) && !"null".equals(teacherobj.getString("picpath"))) {
                                        teacherPath = teacherobj.getString("picpath");
                                    } else {//设置默认图片的地址
                                        teacherPath = "";
                                    }
                                    //设置头像
                                    tacherUser.setAvatar(teacherPath);
                                    teacherBean.setPicPath(teacherPath);

                                    // The UserUtils member map is written on every loop pass under
                                    // the lower-cased class groupid, always with the current
                                    // imlist. It uses the same key form as the class-id map.
                                    imlist.add(teacherBean);
                                    //设置班级中的老师 针对微信界面
                                    UserUtils.getIMusers().put(classobj.getString("groupid").toLowerCase(), imlist);

                                    //存进map群组里面
                                    EaserMap.getMap().put(tacherUser.getUsername(), tacherUser);

                                    //排除自身的信息
                                    if (!teacherobj.getString("userid").equals(SharedPreferUtils.getInstance().get(context, "userid"))) {
                                        // A teacher whose userid equals the stored "userid"
                                        // preference is the signed-in user. That entry is still
                                        // registered in EaserMap and imlist but is left out of the
                                        // displayed list.
                                        list.add(teacherBean);
                                    }
                                }
                            }
                            // Parents have no self-exclusion and are always added to the displayed
                            // list. They are also appended to imlist, which is this class's
                            // teacher list when the class had teachers, and otherwise whatever
                            // list was current before.
                            if (classobj.has("parent")) {

                                JSONArray parentarray = classobj.getJSONArray("parent");

                                //针对微信客户获取所有的家长环信id 保存的是一个班级下的学生家长id
                                for (int n = 0; n < parentarray.length(); n++) {

                                    // Parent objects must carry phone, subject, name, sex, userid
                                    // and picpath, because any missing key aborts the rest of the
                                    // parse.
                                    JSONObject parentobj = parentarray.getJSONObject(n);

                                    AdressListBean parentBean = new AdressListBean();
                                    parentBean.setIsparent(true);
                                    parentBean.setPhone(parentobj.getString("phone"));
                                    parentBean.setSubject(parentobj.getString("subject"));
                                    //设置群id 以班级名为群名
                                    parentBean.setGroupId(classobj.getString("groupid"));
                                    parentBean.setName(parentobj.getString("name"));
                                    parentBean.setSex(parentobj.getString("sex"));
                                    parentBean.setUserId(parentobj.getString("userid"));

                                    //设置环信平台的用户id
                                    EaseUser parentuser = new EaseUser(parentobj.getString("userid"));
                                    // Parent EaseUsers are keyed by userid. A parent of children
                                    // in two classes ends up with a single map entry.
                                    parentuser.setNick(parentobj.getString("name"));

                                    String parentPath;
                                    if (!TextUtils.isEmpty(parentobj.getString("picpath")) && !"null".equals(parentobj.getString("picpath"))) {
                                        parentPath = parentobj.getString("picpath");
                                    } else {//设置默认图片的地址
                                        parentPath = "";
                                    }
                                    //设置头像
                                    parentuser.setAvatar(parentPath);
                                    parentuser.setPhone(parentobj.getString("phone"));
                                    parentuser.setSubject(parentobj.getString("subject"));
                                    parentuser.setSex(parentobj.getString("sex"));

                                    parentBean.setPicPath(parentPath);
                                    // The same parent bean object goes into both imlist and the
                                    // flat list.
                                    imlist.add(parentBean);
                                    list.add(parentBean);



                                    //存进map群组里面
                                    EaserMap.getMap().put(parentuser.getUsername(), parentuser);
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // The exception is caught here, so callers get a partial list back instead of an
            // error.
            e.printStackTrace();
        }

        // This is empty when the status was not 1 or when the first school failed to parse.
        return list;
    }

    /**
     * 解析json字符串成为学校列表
     *
     * @return 学校集合
     */
    public static ArrayList<SchoolInfo> parseSchools(String jsonData) {
        // The input is a bare JSON array of schools. Values are read through
        // JsonUtils.getJsonString using the keys "scid" and "scname".
        ArrayList<SchoolInfo> schoolList = new ArrayList<SchoolInfo>();
        try {
            // Text that is not a JSON array makes the constructor throw, and an empty list is
            // returned.
            JSONArray jsonArray = new JSONArray(jsonData);
            for (int i = 0; i < jsonArray.length(); i++) {
                SchoolInfo info = new SchoolInfo();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                info.setSchoolID(JsonUtils.getJsonString(jsonObject, "scid"));
                info.setSchoolName(JsonUtils.getJsonString(jsonObject, "scname"));
                schoolList.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return schoolList;
    }

    /**
     * jsonObject2Subject 将从服务器返回的所有的作业的json解析成列表 用以ListVIew显示
     *
     * @param jsonString
     * @param key
     * @return List<EverdaySubject>
     */
    public static List<EverdaySubject> jsonObject2Subject(String jsonString, String key) {
        // key names the array inside the top-level object that holds the homework entries.
        List<EverdaySubject> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // A null key gives null, but only when the string itself parses. Malformed JSON fails
            // at the constructor above and returns the empty list instead.
            if (key != null) {
                JSONArray jsonArray = jsonObject.getJSONArray(key);
                for (int i = 0; i < jsonArray.length(); i++) {

                    EverdaySubject subject = new EverdaySubject();

                    JSONObject jsonOb = jsonArray.getJSONObject(i);

                    //先得到作业的科目和内容
                    String subjectName = jsonOb.getString("subject");


                    //将内容进行解码再显示
                    String subjectContent = MyStrintgUtils.decode(jsonOb.getString("content"));


                    //再得到作业的时间
                    String time = jsonOb.getString("time");


                    //将时间转换成字符串的样式
                    String shortTime = TimerUtils.getYMDMS(Long.parseLong(time));
                    //去掉时间后面的时分秒
                    shortTime = shortTime.substring(0, shortTime.indexOf(" "));


                    //获得发布作业的班级名，并且设置
                    String className = jsonOb.getString("classname");


                    // Just before this, the time string goes through Long.parseLong, is formatted
                    // by TimerUtils.getYMDMS and is cut at the first space to keep only the date
                    // part. A non-numeric time throws NumberFormatException, which the
                    // JSONException catch does not handle, so it reaches the caller. The raw time
                    // string is kept for setTopTime and setLongtime.
                    String classId = jsonOb.getString("classid");
                    String noticeId = jsonOb.getString("homeworkid");
                    // The finished and unfinished counts are kept as strings and passed straight
                    // to the bean for display.
                    String finishnum = jsonOb.getString("finished");
                    String unfinishnum = jsonOb.getString("unfinish");

                    // Each bucket is read with getString and reparsed by JsonUtils.parseFromJson.
                    // getString returns an object's JSON text, so entries may be objects or
                    // JSON-encoded strings. Types other than "img" and "wav" are ignored, and the
                    // order of the URLs is preserved.
                    JSONArray bucketarray = jsonOb.getJSONArray("buckets");
                    ArrayList<String> list_pic = new ArrayList<>(); // 图片数量可能存在多张
                    List<String> list_audio = new ArrayList<>(); // 音频数量可能存在多个

                    // 解析 图片url和音频url
                    for (int n = 0; n < bucketarray.length(); n++) {
                        JSONObject jbitem = JsonUtils.parseFromJson(bucketarray.getString(n));
                        if (JsonUtils.getJsonString(jbitem, "type").equals("img")) {
                            list_pic.add(JsonUtils.getJsonString(jbitem, "url"));
                        } else if (JsonUtils.getJsonString(jbitem, "type").equals("wav")) {
                            list_audio.add(JsonUtils.getJsonString(jbitem, "url"));
                        }
                    }

                    // "students" is required, even if empty. Each student's name, finished flag
                    // and "rtime" are copied as strings.
                    JSONArray students = jsonOb.getJSONArray("students");
                    ArrayList<SubjectIsFisishInfo> infos = new ArrayList<>();
                    for (int j = 0; j < students.length(); j++) {
                        SubjectIsFisishInfo fisishInfo = new SubjectIsFisishInfo();
                        JSONObject object = students.getJSONObject(j);
                        fisishInfo.setName(object.getString("studentname"));
                        fisishInfo.setIsFinish(object.getString("isfinished"));
                        fisishInfo.setTime(object.getString("rtime"));
                        infos.add(fisishInfo);
                    }
                    subject.setInfos(infos);

                    // 设置图片数据
                    subject.setList_pic(list_pic);

                    // 设置音频数据
                    subject.setList_audio(list_audio); // 设置音频url

                    //将类型也添加进去
                    if (subjectName.equals("语文")) {
                        // The icon is picked by exact match on the subject name, and any name not
                        // in this chain gets R.drawable.subject. For example, 数学 maps to
                        // R.drawable.sx, and a name with a trailing space falls through to the
                        // default.
                        subject.setSubject_image(R.drawable.yw);
                    } else if (subjectName.equals("数学")) {
                        subject.setSubject_image(R.drawable.sx);
                    } else if (subjectName.equals("英语")) {
                        subject.setSubject_image(R.drawable.english);
                    } else if (subjectName.equals("科学")) {
                        subject.setSubject_image(R.drawable.kx);
                    } else if (subjectName.equals("美术")) {
                        subject.setSubject_image(R.drawable.ms);
                    } else if (subjectName.equals("音乐")) {
                        subject.setSubject_image(R.drawable.music);
                    } else if (subjectName.equals("品德")) {
                        subject.setSubject_image(R.drawable.pd);
                    } else if (subjectName.equals("体育")) {
                        subject.setSubject_image(R.drawable.ty);
                    } else if (subjectName.equals("微机")) {
                        subject.setSubject_image(R.drawable.wj);
                    } else if (subjectName.equals("物理")) {
                        subject.setSubject_image(R.drawable.wl);
                    } else {
                        subject.setSubject_image(R.drawable.subject);
                    }
                    //班级的名称
                    subject.setClassName(className);

                    //作业的科目
                    subject.setSubject(subjectName);

                    //设置作业类型为普通
                    subject.setType("everydaysubject");

                    //科目的内容
                    subject.setSubjectContent(subjectContent);

                    //作业的时间 这里是将时间转换成与常见时间类似的字符
                    subject.setTime(shortTime);

                    //为底部做显示的已完成的数量
                    subject.setFinish(finishnum);
                    // The finished and unfinished counts are set as received from the entry.
                    subject.setUnfinish(unfinishnum);

                    //这里是时间戳
                    subject.setTopTime(time);
                    // The class id and the homework id (stored as the notice id) identify this
                    // entry for later requests.
                    subject.setClassId(classId);
                    subject.setNoticeId(noticeId);

                    // The same raw time string goes into both the top time and the long time.
                    subject.setLongtime(time);
                    list.add(subject);
                }
            } else {
                // A null result here means the caller passed no key. It is different from an empty
                // list, which means a parse failure or an empty array.
                list = null;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This is partial if a field was missing partway through the array.
        return list;
    }

    /**
     * 获取发布作业的班级列表
     *
     * @param res
     * @return
     */
    public static List<ClassBean> getClassList(String res) {
        // Only status 0 returns null. Any other status value is parsed, so status 2 is treated
        // like success, unlike getDatas, which requires exactly 1.
        List<ClassBean> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(res);
            int status = JsonUtils.getJsonInt(jsonObject, "status");
            if (status == 0) {
                return null;
            } else {
                // Every class element must carry classid, classname, scid and url, or the
                // remaining classes are lost.
                JSONArray array = jsonObject.getJSONArray("list");
                for (int i = 0; i < array.length(); i++) {

                    ClassBean bean = new ClassBean();
                    JSONObject object = array.getJSONObject(i);
                    String classId = object.getString("classid");
                    String className = object.getString("classname");
                    String schoolId = object.getString("scid");
                    String url = object.getString("url");

                    bean.setClassId(classId);
                    bean.setSchoolId(schoolId);
                    bean.setClassName(className);
                    bean.setEverydayClassUrl(url);
                    list.add(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 解析已发布的通知逻辑
     *
     * @param res
     * @return
     */
    public static List<JPushMessBean> parseNoticeData(String res) {
        // This parser catches Exception rather than only JSONException, so non-JSON failures
        // inside the loop also return the partial list.
        List<JPushMessBean> jPushMessBeans = new ArrayList<JPushMessBean>();
        try {
            JSONObject jsonObject = new JSONObject(res);

            int status = JsonUtils.getJsonInt(jsonObject, "status");
            if (status == 0) {
                return null;
            } else {
                // Notices are read from "data", not "list" as in most of the other parsers.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JPushMessBean bean = new JPushMessBean();
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    String title = jsonObject2.getString("title");
                    bean.setTitle(title);
                    String message = "";
                    // "content" is optional and is decoded only when present, so a notice without
                    // it gets an empty message rather than a parse failure.
                    if (jsonObject2.has("content")) {
                        //将内容进行解码再显示
                        message = MyStrintgUtils.decode(jsonObject2.getString("content"));
                    }
                    bean.setMessage(message);
                    String id = jsonObject2.getString("msgid");
                    // The server's "msgid" is stored as the bean's alarm id.
                    bean.setAlarmId(id);
                    String cuser = jsonObject2.getString("deptid");
                    // "deptid" is stored as cuser, and the department name is stored as the user
                    // name.
                    bean.setCuser(cuser);
                    String userName = jsonObject2.getString("senddeptname");
                    bean.setUserName(userName);
                    String content_url = jsonObject2.getString("url");
                    bean.setUrlContent(content_url);
                    // ctime is read as a long and turned back into a decimal string, so a
                    // non-numeric ctime fails the parse.
                    String ctiem = String.valueOf(jsonObject2.getLong("ctime"));
                    bean.setCtime(ctiem);
                    String type = jsonObject2.getString("typecode");
                    bean.setType(type);
                    String isReceipt = jsonObject2.getString("isconfirm");
                    // The receipt flag, click count, like count and liked flag are all copied as
                    // strings without checking them.
                    bean.setIsReceipt(isReceipt);
                    String number = jsonObject2.getString("clicknum");
                    bean.setNumber(number);
                    String prizenum = jsonObject2.getString("likenum");
                    bean.setPrizenum(prizenum);
                    String isPrize = jsonObject2.getString("isliked");
                    bean.setIsprize(isPrize);

                    // The read and unread user strings are read only for the "classnotice" type.
                    // Other notice types leave them unset.
                    if ("classnotice".equals(type)) {
                        bean.setReadUser(JsonUtils.getJsonString(jsonObject2, "readuserstr"));
                        bean.setUnreadUser(JsonUtils.getJsonString(jsonObject2, "noreadstr"));
                    }

                    jPushMessBeans.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jPushMessBeans;
    }

    /**
     * 解析教室的预警数据逻辑（返回一个教室预警的数据表)
     *
     * @param res
     * @return
     */
    public static List<ClassAlarmBean> prosessAlarmData(String res) {
        // The response is parsed with JsonUtils.parseFromJson before the status check. A status of
        // 0 gives null.
        List<ClassAlarmBean> mList = new ArrayList<ClassAlarmBean>();
        try {
            JSONObject jsonObject = JsonUtils.parseFromJson(res);

            int status = JsonUtils.getJsonInt(jsonObject, "status");
            if (status == 0) {
                return null;
            } else {
                JSONArray object = jsonObject.getJSONArray("list");
                for (int i = 0; i < object.length(); i++) {
                    // Each element is cast to JSONObject. An element of another type throws
                    // ClassCastException, which the JSONException catch does not handle.
                    JSONObject object2 = (JSONObject) object.get(i);
                    String cid = object2.getString("alarm_id");
                    String time = object2.getString("c_time");
                    String className = object2.getString("classname");
                    ClassAlarmBean alarmBean = new ClassAlarmBean();
                    alarmBean.setAlarmClass(className);
                    alarmBean.setAlarmTime(time);
                    // The server's "alarm_id" is stored as the bean's cId.
                    alarmBean.setcId(cid);

                    mList.add(alarmBean);
                }
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }

        return mList;
    }

    /**
     * 解析班级列表
     *
     * @param string
     * @return
     */
    public static ArrayList<AddWorkClassesInfo> parseClasses(String string) {
        // The input is a bare JSON array of classes. Values are read through
        // JsonUtils.getJsonString using the keys "classid" and "classname".
        ArrayList<AddWorkClassesInfo> classList = new ArrayList<AddWorkClassesInfo>();
        try {
            JSONArray jsonArray = new JSONArray(string);
            for (int i = 0; i < jsonArray.length(); i++) {
                AddWorkClassesInfo info = new AddWorkClassesInfo();
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                info.setClassId(JsonUtils.getJsonString(jsonObject, "classid"));
                info.setClassName(JsonUtils.getJsonString(jsonObject, "classname"));
                classList.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return classList;
    }

    /**
     * 获取预警类型返回的json数据
     *
     * @param res
     * @return 预警类型列表
     */
    public static List<AlarmBean> parseAlarmType(String res) {
        // The input is a bare JSON array of alarm types.
        List<AlarmBean> alarmList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(res);
            // An empty array gives null, while malformed JSON gives an empty list, so callers
            // cannot treat the two the same.
            if (jsonArray.length() == 0) {
                return null;
            } else {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject js = jsonArray.getJSONObject(i);
                    AlarmBean alarmBean = new AlarmBean();
                    // "dval" is the type name, "dkey" its id and "memo" the image for that type.
                    String alarmTypeName = js.getString("dval");
                    alarmBean.setAlarmTypeName(alarmTypeName);
                    String alarmTypeId = js.getString("dkey");
                    alarmBean.setAlarmTypeId(alarmTypeId);
                    String alarmTypeImg = js.getString("memo");
                    alarmBean.setAlarmImg(alarmTypeImg);
                    alarmList.add(alarmBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return alarmList;
    }

    /**
     * @param res 处理未处理过的事件的方法
     * @return
     */
    public static List<SafeHiddenDangerBean> parseDagerDealData(String res) {
        // A status of 0 gives null. Otherwise each element of "list" becomes one hazard bean.
        List<SafeHiddenDangerBean> hiddenDangerBeans = new ArrayList<SafeHiddenDangerBean>();
        try {
            JSONObject jsonObject = JsonUtils.parseFromJson(res);

            int status = JsonUtils.getJsonInt(jsonObject, "status");
            if (status == 0) {
                return null;
            } else {
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    SafeHiddenDangerBean bean = new SafeHiddenDangerBean();
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    String state = jsonObject2.getString("state");
                    bean.setState(state);
                    String teacherName;
                    // The state chooses which field is shown as the teacher name: "0" uses
                    // "rec_id" and any other state uses "handle_id". Each key only has to exist
                    // for the matching state.
                    if ("0".equals(state)) {
                        teacherName = jsonObject2.getString("rec_id");
                    } else {
                        teacherName = jsonObject2.getString("handle_id");
                    }
                    bean.setTeacherName(teacherName);
                    String createTime = jsonObject2.getString("c_time");
                    bean.setCreateTime(createTime);
                    //将内容进行解码
                    String content = MyStrintgUtils.decode(jsonObject2.getString("content"));
                    bean.setContent(content);

                    JSONArray picArray = JsonUtils.getJsonArry(jsonObject2, "buckets");
                    String picPath = "";
                    // 只取第一张图
                    if (picArray.length() > 0) {
                        JSONObject object = picArray.getJSONObject(0);
                        picPath = object.getString("url");
                    }

                    bean.setPicPath(picPath);
                    // "headimg" is required and becomes the reporter's avatar path.
                    String userPicPath = jsonObject2.getString("headimg");
                    bean.setUserPicPath(userPicPath);

                    hiddenDangerBeans.add(bean);
                }
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }

        return hiddenDangerBeans;
    }

    /**
     * 解析观看监控的班级数据
     *
     * @param res
     * @return
     */
    public static List<ClassListBean> paresViewerClassroom(String res) {
        // A status of 0 gives null, and classrooms are read from "data".
        List<ClassListBean> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(res);

            int status = JsonUtils.getJsonInt(jsonObject, "status");
            if (status == 0) {
                return null;
            } else {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject js = jsonArray.getJSONObject(i);
                    ClassListBean bean = new ClassListBean();
                    String classId = js.getString("classid");
                    // Each field is set only when it is non-empty. The bean is still added when
                    // every field is empty, leaving its setters uncalled.
                    if (!TextUtils.isEmpty(classId)) {
                        bean.setClassId(classId);
                    }
                    String className = js.getString("classname");
                    if (!TextUtils.isEmpty(className)) {
                        bean.setClassName(className);
                    }
                    String state = js.getString("state");
                    //一个校验判断值 为保险起见 判断了一下data是否为空
                    if (!TextUtils.isEmpty(state)) {
                        //设置校验的值
                        bean.setState(state);
                    }

                    // The device serial is stored as the bean's CID.
                    String deviceserial = js.getString("deviceserial");
                    if (!TextUtils.isEmpty(deviceserial)) {
                        bean.setCID(deviceserial);
                    }
                    list.add(bean);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 解析学生管理数据
     *
     * @param res
     * @return 学生集合数据
     */
    public static List<GroupMemberBean> parseStudentManagerData(String res) {
        // The shared parser is set on every call, so this method does not depend on any earlier
        // setup.
        characterParser = CharacterParser.getInstance();
        List<GroupMemberBean> sorList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(res);
            // A status of 0 gives null. Otherwise each element of "list" becomes one student, and
            // the student id and name are both required.
            if (JsonUtils.getJsonInt(jsonObject, "status") == 0) {
                return null;
            } else {
                JSONArray array = jsonObject.getJSONArray("list");
                for (int i = 0; i < array.length(); i++) {

                    GroupMemberBean sorModel = new GroupMemberBean();
                    JSONObject object = array.getJSONObject(i);
                    String sudentId = object.getString("studentid");
                    String sudentName = object.getString("studentname");
                    sorModel.setSudentId(sudentId);
                    sorModel.setSudentName(sudentName);
                    //地址
                    sorModel.setAddress(JsonUtils.getJsonString(object, "address"));
                    //家长
                    sorModel.setParents(JsonUtils.getJsonString(object, "parentname"));
                    //出生日期
                    sorModel.setBornDate(JsonUtils.getJsonString(object, "birthday"));
                    //性别
                    sorModel.setSex(JsonUtils.getJsonString(object, "sex"));
                    //手机号码
                    sorModel.setMobile(JsonUtils.getJsonString(object, "mobile"));
                    //学号
                    sorModel.setStudyNo(JsonUtils.getJsonString(object, "studentno"));
                    //籍贯
                    sorModel.setPlace(JsonUtils.getJsonString(object, "place"));


                    // The sort letter is the upper-cased first character of what the
                    // CharacterParser produces for the name. If that output starts "zhang", the
                    // letter is "Z". Anything outside A–Z, such as a digit, becomes "#".
                    String sortString = characterParser.getSelling(sorModel.getSudentName()).substring(0, 1).toUpperCase();
                    // 正则表达式，判断首字母是否是英文字母
                    if (sortString.matches("[A-Z]")) {
                        sorModel.setSortLetters(sortString.toUpperCase());
                    } else {
                        sorModel.setSortLetters("#");
                    }

                    // Students are added in server order, and any sorting by letter is left to the
                    // caller.
                    sorList.add(sorModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sorList;
    }

    /**
     * 解析特殊关爱
     *
     * @param result
     * @return
     */
    public static List<SpecialCareBean> parseSpecailData(String result) {
        // Only status 1 is parsed. Any other status gives an empty list rather than null, unlike
        // the status-0 checks above.
        List<SpecialCareBean> list = new ArrayList<>();

        try {
            JSONObject json = new JSONObject(result);
            if (JsonUtils.getJsonInt(json, "status") == 1) {
                JSONArray arr = json.getJSONArray("list");
                for (int i = 0; i < arr.length(); i++) {
                    SpecialCareBean tempBean = new SpecialCareBean();
                    // A non-object element throws ClassCastException, which is not caught here.
                    JSONObject temp = (JSONObject) arr.get(i);
                    //设置关爱事件ID
                    String followId = temp.getString("follow_id");
                    //设置关爱事件内容
                    String content = temp.getString("content");
                    //设置关爱事件的时间
                    String time = temp.getString("ctime");
                    //设置学生姓名
                    String studentName = temp.getString("studentname");
                    //设置关爱事件的回执状态
                    String careState = temp.getString("state");

                    tempBean.setFollowId(followId);
                    tempBean.setStudentName(studentName);
                    tempBean.setContent(content);
                    tempBean.setTime(time);
                    // The receipt "state" is stored through setIsSee.
                    tempBean.setIsSee(careState);

                    list.add(tempBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 解析请假
     *
     * @param result
     * @return
     */
    public static List<LeaveOffBean> parseLeaveData(String result) {
        // Only status 1 is parsed. Otherwise the result is an empty list.
        List<LeaveOffBean> list = new ArrayList<>();

        try {
            JSONObject json = new JSONObject(result);
            if (JsonUtils.getJsonInt(json, "status") == 1) {
                JSONArray arr = json.getJSONArray("list");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject temp = (JSONObject) arr.get(i);
                    LeaveOffBean tempBean = new LeaveOffBean();
                    //设置开始时间
                    tempBean.setBeginTime(temp.getString("stime"));
                    tempBean.setEndTime(temp.getString("etime"));
                    // "dict_value" becomes the leave type name, and "ctime" becomes the submit
                    // time.
                    tempBean.setLeaveTypeName(temp.getString("dict_value"));
                    tempBean.setState(temp.getString("state"));
                    tempBean.setStudentName(temp.getString("stuname"));
                    tempBean.setParentName(temp.getString("parentname"));
                    tempBean.setReason(temp.getString("reason"));
                    tempBean.setSummitTime(temp.getString("ctime"));
                    // The parent's "mobile" is stored as the parent phone.
                    tempBean.setParentPhone(temp.getString("mobile"));
                    tempBean.setStudentClass(temp.getString("classname"));
                    // "leaveid" is stored through setLeave. Every key in this block is required,
                    // or the remaining leave records are lost.
                    tempBean.setLeave(temp.getString("leaveid"));
                    list.add(tempBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This is partial when a later record is missing a field, and empty when the status was
        // not 1.
        return list;
    }
}
