/*
 * Per-pair communication record kept by the relation monitor. It holds the latest info object
 * type, the earlier distinct types, the first and last contact times, a message count, a running
 * mean of the gaps between messages, and a producer flag.
 */
package coi.relationMonitor;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class RelationInfo implements Serializable
{
    private static final long serialVersionUID = -1818221707389853369L;
    public String _lastInfoObjectType;
    public Set _allInfoObjectTypesSent;
    public Date _firstComm;
    public Date _lastComm;
    public float _periodBetweenComm;
    public int _noOfSentInfoObjects;
    public float _commFreq;
    public boolean _isProducer;
    
    public RelationInfo(String infoObjectType,Date currentComTime,boolean isProducer)
    {
        _lastInfoObjectType=infoObjectType;
        _allInfoObjectTypesSent=new HashSet();
        _firstComm=currentComTime;
        _lastComm=currentComTime;
        _periodBetweenComm=0;
        // The message that creates the record counts as the first one.
        _noOfSentInfoObjects=1;
        _commFreq=0;
        _isProducer=isProducer;
    }
    
    public void updateRelationInfo(String currentInfoObjectType,Date currentComTime)
    {
        // A type goes into _allInfoObjectTypesSent only when a different type replaces it, so the
        // current type is not in the set until then.
        if(!_lastInfoObjectType.equals(currentInfoObjectType))
        {
            _allInfoObjectTypesSent.add(_lastInfoObjectType) ;
            _lastInfoObjectType=currentInfoObjectType;
        }
        // The gap is in milliseconds, converted from long to float.
        _periodBetweenComm=currentComTime.getTime()-_lastComm.getTime();
        // With n being the count before the increment, this computes new = ((n-1)/n)·old + gap/n,
        // which is the mean of all gaps so far. For example, gaps of 100 and then 300 give 100 and
        // then (1/2)·100 + 300/2 = 200.
        _commFreq=( (float)(_noOfSentInfoObjects-1)/_noOfSentInfoObjects)*_commFreq
                    +_periodBetweenComm/_noOfSentInfoObjects;
        _noOfSentInfoObjects++;
        _lastComm=currentComTime;
    }
}
