/*
 * Map view over three maps that are shared with the caller, not copied. Reads search map1, then
 * map2, then map3; put and putAll write only to map1; remove and clear reach all three.
 */
package br.com.r4j.commons.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TripleMap implements Map
{
	private Map map1 = null;
	private Map map2 = null;
	private Map map3 = null;

	public TripleMap(	Map map1,
						Map map2,
						Map map3 )
	{
		this.map1 = map1;
		this.map2 = map2;
		this.map3 = map3;
	}

	public void clear()
	{
		this.map1.clear();
		this.map2.clear();
		this.map3.clear();
	}

	public boolean containsKey( Object o )
	{
		return( this.map1.containsKey( o ) || this.map2.containsKey( o ) || this.map3.containsKey( o ) );
	}

	public boolean containsValue( Object o )
	{
		return( this.map1.containsValue( o ) || this.map2.containsValue( o ) || this.map3.containsValue( o ) );
	}

	public Set entrySet()
	{
		Set c1 = new HashSet( this.map1.entrySet() );
		Set c2 = this.map2.entrySet();
		Set c3 = this.map3.entrySet();
		c1.addAll( c2 );
		c1.addAll( c3 );
		return( c1 );
	}

	public boolean equals( Object o )
	{
		return( this.map1.equals( o ) || this.map2.equals( o ) || this.map3.equals( o ) );
	}

	public Object get( Object key )
	{
		// The first non-null value wins, so a key in map1 hides the same key in the later maps,
		// and a key mapped to null in map1 falls through to them.
		Object c1 = this.map1.get( key );
		if( c1 != null ) return( c1 );
		Object c2 = this.map2.get( key );
		if( c2 != null ) return( c2 );
		Object c3 = this.map3.get( key );
		return( c3 );
	}

	public int hashCode()
	{
		return( this.map1.hashCode() ^ this.map2.hashCode() ^ this.map3.hashCode() );
	}

	public boolean isEmpty()
	{
		return( this.map1.isEmpty() && this.map2.isEmpty() && this.map3.isEmpty() );
	}

	public Set keySet()
	{
		// Keys are merged into a new HashSet, so a key found in several maps appears once and
		// edits to the set do not reach the maps.
		Set c1 = new HashSet( this.map1.keySet() );
		Set c2 = this.map2.keySet();
		Set c3 = this.map3.keySet();
		c1.addAll( c2 );
		c1.addAll( c3 );
		return( c1 );
	}

	public Object put( Object key, Object value )
	{
		return( this.map1.put( key, value ) );
	}

	public void putAll( Map t )
	{
		this.map1.putAll( t );
	}

	public Object remove( Object key )
	{
		// All three removals run before returning, so the key leaves every map; the returned value
		// follows the same order as get.
		Object c1 = this.map1.remove( key );
		Object c2 = this.map2.remove( key );
		Object c3 = this.map3.remove( key );
		if( c1 != null ) return( c1 );
		if( c2 != null ) return( c2 );
		return( c3 );
	}

	public int size()
	{
		// A key held in two maps counts twice here but appears once in keySet.
		return( this.map1.size() + this.map2.size() + this.map3.size() );
	}

	public Collection values()
	{
		// A new ArrayList keeps the values of duplicated keys from every map.
		Collection c1 = new ArrayList( this.map1.values() );
		Collection c2 = this.map2.values();
		Collection c3 = this.map3.values();
		c1.addAll( c2 );
		c1.addAll( c3 );
		return( c1 );
	}

}
