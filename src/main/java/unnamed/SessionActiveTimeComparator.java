/*
 * Comparator that orders sessions from the most recently active to the least, by descending
 * activeTime.
 */
package unnamed;

import com.tencent.mobileqq.data.SecMsgSession;
import com.tencent.mobileqq.secmsg.manager.SecMsgManager;

import java.util.Comparator;

public class SessionActiveTimeComparator implements Comparator<SecMsgSession> {

	final SecMsgManager manager;
	
	public SessionActiveTimeComparator(SecMsgManager manager) {
		this.manager = manager;
	}
	
	@Override
	public int compare(SecMsgSession s1, SecMsgSession s2) {
		return compareActiveTime(s1, s2);
	}
	
	public int compareActiveTime(SecMsgSession s1, SecMsgSession s2) {
		// The arguments are swapped to reverse the order. With activeTime 100 and 200,
		// Long.compare(200, 100) returns 1, so the session at 100 sorts after the one at 200.
		return Long.compare(s2.activeTime, s1.activeTime);
	}
	
}
