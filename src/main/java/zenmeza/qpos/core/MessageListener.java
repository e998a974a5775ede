package zenmeza.qpos.core;

public interface MessageListener {
   /**
    * 数据回调接口
    *
    * @param message ：消息
    * @param obj     :数据实体
    */
   void onMessage(int message, Object obj);
}
