/*
 * Orders SecMsgSession objects by activeTime, latest first. The held SecMsgManager plays no part
 * in the comparison.
 */
package unnamed;

import com.tencent.mobileqq.data.SecMsgSession;
import com.tencent.mobileqq.secmsg.manager.SecMsgManager;

import java.util.Comparator;

public class SecMsgSessionActiveTimeComparator implements Comparator {
   final SecMsgManager manager;

   public SecMsgSessionActiveTimeComparator(SecMsgManager manager) {
      this.manager = manager;
   }

   /**
    * This raw Comparator casts both arguments, so any object that is not a SecMsgSession throws
    * ClassCastException.
    */
   public int compare(Object first, Object second) {
      return this.compareActiveTime((SecMsgSession)first, (SecMsgSession)second);
   }

   // most recently active session first
   public int compareActiveTime(SecMsgSession session, SecMsgSession otherSession) {
      int result;
      // Only -1, 0 or 1 is returned. For example, activeTime 100 against 200 gives 1, placing the
      // 200 session ahead; equal times give 0.
      if(otherSession.activeTime > session.activeTime) {
         result = 1;
      } else if(otherSession.activeTime < session.activeTime) {
         result = -1;
      } else {
         result = 0;
      }

      return result;
   }
}
