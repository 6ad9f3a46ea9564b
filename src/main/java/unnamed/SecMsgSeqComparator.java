/*
 * Comparator that puts chat messages in descending order of their sequence number, so the highest
 * seq sorts first.
 */
package unnamed;

import com.tencent.mobileqq.data.SecMsg;
import com.tencent.mobileqq.secmsg.manager.SecMsgManager;

import java.util.Comparator;

public class SecMsgSeqComparator implements Comparator<SecMsg>{

	final SecMsgManager manager;

	public SecMsgSeqComparator(SecMsgManager manager) {
		this.manager = manager;
	}

	@Override
	public int compare(SecMsg object1, SecMsg object2) {
		return compareSeq(object1, object2);
	}

	public int compareSeq(SecMsg object1, SecMsg object2) {
		// The difference is taken as object2 minus object1. With seq 5 and 9 the result is 4,
		// which is positive, so the message with seq 5 sorts after the one with seq 9.
		return (int)(object2.seq - object1.seq);
	}

}
