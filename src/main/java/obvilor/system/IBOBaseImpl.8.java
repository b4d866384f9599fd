package obvilor.system;
import com.obvilor.zk.ui.Session;
import com.obvilor.zk.ui.UiException;
import com.obvilor.zk.ui.event.Event;

import obvilor.domain.corp.Labor;
import obvilor.domain.ibs.Ibsinskey;
import obvilor.domain.user.Ibsusers;
import obvilor.system.ui.RecWindow;
import obvilor.system.util.Util;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;

public class IBOBaseImpl implements IBOBaseSrv {

    private IBOBaseDao baseDao;
    private Class mainClass;
    private String mainTable;
    private  RecWindow recWnd = null;
    private boolean wfAutoStart;
    private boolean reSelectLabors;
    private boolean sendMail;
    private boolean sendSMS;

    /**
     * 通过ORM技术获得strHql条件下的指定长度的数据。
     * @param obj Class 主对象
     * @param strHql String
     * @param pageSize int
     * @return List 返回对象的List集合
     */
    @Override
    public List getListWithPaging(Object obj, String strHql, int pageIndex, int pageSize) {
        if (Util.isNotNull(strHql) ) {
            strHql = "where " + strHql;
        }
        else
            strHql="";
        String sql="from " + obj.getClass().getName() + " " + strHql + " " + getOrderBy();
        return getBaseDao().selectListByHqlWithPaging(sql, pageIndex, pageSize);
    }

    @Override
    public int getRowCountByWhere(Object obj, String strHql) {
        return getBaseDao().selectCountByWhere(obj.getClass(), strHql);
    }

    @Override
    public int getCountByWhere(Class cls, String strHql) {
        return getBaseDao().selectCountByWhere(cls, strHql);
    }


    /**
     * 通过ORM技术获得主对象在strHql条件下的记录数。
     * 此方法基于Dao中的selectCountByWhere方法
     * @param strHql String
     * @return int 记录数
     */
    @Override
    public int getCountByWhere(String strHql) {
        return getBaseDao().selectCountByWhere(getMainClass(),strHql);
    }

    @Override
    public String genInskey(String strInskey) throws Exception{
        // 转义单引号，防止查询注入
        String safeInskey = String.valueOf(strInskey).replace("'", "''");
        List lst = getBaseDao().findWithQuery(Ibsinskey.class,"inskey=upper('"+safeInskey+"')");
        if (lst.size()>0){
            Ibsinskey inskey = (Ibsinskey)lst.get(0);
            String prefix = inskey.getPrefix()==null? "":inskey.getPrefix();
            long curvalue = inskey.getCurvalue();
            long sba = inskey.getSeed();
            curvalue += sba;
            inskey.setCurvalue(curvalue);
            getBaseDao().updateObject(inskey);

            return prefix+ curvalue;
        }
        return "";
    }

    public HashMap getChildRelation(String flowname){
        HashMap tmphm = null;
        try {
            tmphm = IBSServer.getIBSServer().getIbsrelationinfo();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        RelationInfo ri = (RelationInfo)tmphm.get(flowname.toUpperCase());
        if (ri!=null)
            return ri.getChildRelationInfo();
        else
            return null;
    }

    public HashMap getOutRelation(String flowname){
        HashMap tmphm = null;
        try {
            tmphm = IBSServer.getIBSServer().getIbsrelationinfo();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        RelationInfo ri = (RelationInfo)tmphm.get(flowname.toUpperCase());
        if (ri!=null)
            return ri.getOutRelationInfo();
        else
            return null;
    }

    public Labor getLaborInfo(){
        Session sess = getUiSession();
        if (sess==null) return null;
        return (Labor) sess.getAttribute("laborinfo");
    }

    @Override
    public Ibsusers getUserInfo(){
        Session sess = getUiSession();
        if (sess==null) return null;
        return (Ibsusers) sess.getAttribute("userinfo");
    }

    public Object getMainObject(){
        if (getRecWnd()!=null)
            return getRecWnd().getMainObject();
        return null;
    }

    @Override
    public void evict(Object o){
        getBaseDao().evict(o);
    }

    @Override
    public String getApp(){
        if (getRecWnd()!=null)
            return getRecWnd().getApp();
        return null;
    }

    @Override
    public RecWindow getRecWnd() {
        return recWnd;
    }

    @Override
    public void setRecWnd(RecWindow recWnd) {
        this.recWnd = recWnd;
    }

    @Override
    public IBOBaseDao getBaseDao() {
        return baseDao;
    }

    @Override
    public void setBaseDao(IBOBaseDao baseDao) {
        this.baseDao = baseDao;
    }

    /**
     * 客户操作的主数据对象
     * @return Class
     */


    @Override
    public Class getMainClass() {
        return mainClass;
    }

    @Override
    public void setMainClass(Class mainClass) {
        this.mainClass = mainClass;
    }

    /**
     * 是否允许提交时自动启动流程
     * @return boolean
     */

    public boolean isWfAutoStart() {
        return wfAutoStart;
    }

    /**
     * 设置是否允许提交时自动启动流程
     * @param wfAutoStart boolean
     */

    public void setWfAutoStart(boolean wfAutoStart) {
        this.wfAutoStart = wfAutoStart;
    }

    /**
     * 当前操作的主对象对应数据库表名称
     * @return String
     */

    public String getMainTable() {
        return mainTable;
    }
    /**
     * 设置当前操作的主对象对应数据库表名称
     * @param mainTable String
     */

    public void setMainTable(String mainTable) {
        this.mainTable = mainTable;
    }

    /**
     * 重新选择人员标志
     */

    public boolean isReSelectLabors() {
        return reSelectLabors;
    }

    /**
     * 设置重新选择人员标志
     */

    public void setReSelectLabors(boolean reSelectLabors) {
        this.reSelectLabors = reSelectLabors;
    }

    /**
     * 是否发邮件标志
     * @return boolean
     */

    public boolean isSendMail() {
        return sendMail;
    }

    /**
     * 设置是否发邮件标志
     * @param sendMail boolean
     */

    public void setSendMail(boolean sendMail) {
        this.sendMail = sendMail;
    }

    /**
     * 是否发短信
     * @return boolean
     */

    public boolean isSendSMS() {
        return sendSMS;
    }

    /**
     * 设置是否发短信
     * @param sendSMS boolean
     */

    public void setSendSMS(boolean sendSMS) {
        this.sendSMS = sendSMS;
    }


    /**
     * 固定不消息事件
     */
    private class NullClick {
        private void onEvent(Event event) throws UiException {
        }
        private boolean isAsap()
        {
            return true;
        }
    }
}
