/*
 * Holds copies of sent ACCS messages, keyed by their last dataId, so that a timed-out message can
 * be resent a bounded number of times. backUp appends a copy and drops the oldest entry once the
 * list exceeds its capacity; fetch removes a matching entry that still has retries so the caller
 * can resend it; onResended decrements its count and appends it again. Every method is
 * synchronized on the instance, so these steps do not interleave across threads.
 */
package com.taobao.artc.accs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArtcAccsRetryer
{
    /**
     * Inner, non-static class; maxRetry counts the resends still allowed and starts at
     * m_max_retry.
     */
    public class ArtcAccsMessageBackup
    {
        public String userId;
        public String serviceId; // 接收服务的id
        public byte[] data; // 消息上下文
        public String dataid; // 上次发送的消息ID
        public int maxRetry;
    }

    public int m_max_retry = 5;
    public int m_arrayCapacity = 0;
    public List<ArtcAccsMessageBackup> m_backUpArray = null;
    public ArtcAccsRetryer(int _arrayCapacity)
    {
        m_arrayCapacity = _arrayCapacity;
        m_backUpArray = new ArrayList<ArtcAccsMessageBackup>();
    }
    synchronized public void backUp(String userId,String serviceId,byte [] data, String dataid)
    {
        if(null == dataid)
            return;
        ArtcAccsMessageBackup backup=new ArtcAccsMessageBackup();
        backup.userId = userId;
        backup.serviceId = serviceId;
        // The copy lets callers reuse their buffer; a null data array throws NullPointerException
        // here.
        backup.data=Arrays.copyOf(data, data.length);
        backup.dataid=dataid;
        backup.maxRetry=m_max_retry;
        m_backUpArray.add(backup);
        // With capacity 10, the 11th backup evicts index 0, the oldest entry.
        if(m_backUpArray.size()> m_arrayCapacity)
            m_backUpArray.remove(0);
    }
    synchronized public void clear()
    {
        m_backUpArray.clear();
    }
    synchronized public ArtcAccsMessageBackup fetch( String dataid)
    {
        for(int i=0;i<m_backUpArray.size();++i)
        {
            ArtcAccsMessageBackup backup=m_backUpArray.get(i);
            // The first entry with this id decides the result; an exhausted entry stays in the
            // list, and the search stops there.
            if(backup.dataid.equals(dataid))
            {
                if(backup.maxRetry >0)
                {
                    m_backUpArray.remove(backup);
                    return backup;
                }
                else//max retry reached.
                {
                    break;
                }
            }
        }
        return null;
    }
    synchronized public void onResended(ArtcAccsMessageBackup backup)
    {
        // Re-appended at the end without a capacity check; a later backUp trims one entry at most.
        backup.maxRetry--;
        m_backUpArray.add(backup);
    }
}
