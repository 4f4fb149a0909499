/*
 * Mutable holder pairing an untyped value with a key; the constructor overwrites both field
 * defaults, so they never show.
 */
package org.drools.compiler.integrationTests;

class AttribHolder
	{
		AttribHolder(Object val, Object key)
		{
			this.val = val;
			this.key = key;
		}
		
		Object val = new Double(0);
		Object key = 0;
		
		Object getVal()
		{
			return(val);
		}
		void setVal(Object val)
		{
			this.val = val;
		}
		
		Object getKey()
		{
			return(key);
		}
		void setKey(Object key)
		{
			this.key = key;
		}
	}
