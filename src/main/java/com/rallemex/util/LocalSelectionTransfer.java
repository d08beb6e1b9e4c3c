/*
 * Carries a drag-and-drop selection within one process. Only a marker string crosses the native
 * transfer, while the actual Collection stays in the shared singleton and is handed back on drop.
 * Callers set the selection before dragging and read it through nativeToJava or getSelection.
 */
package com.rallemex.util;

import java.util.Collection;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

public class LocalSelectionTransfer extends ByteArrayTransfer
{
	
	/**
	 * The start-up time in the name keeps this format apart from those of runs started at another
	 * millisecond.
	 */
	private static final String TYPE_NAME = "local-transfer-format" + System.currentTimeMillis(); //$NON-NLS-1$
	
	private static final int TYPEID = registerType(TYPE_NAME);
	
	private static final LocalSelectionTransfer gInstance = new LocalSelectionTransfer(LocalSelectionTransfer.TYPEID, LocalSelectionTransfer.TYPE_NAME);
	
	public static LocalSelectionTransfer getInstance()
	{
		return LocalSelectionTransfer.gInstance;
	}
	
	private int fTypeId;
	
	private String fTypeName;
	
	private Collection selection;
	
	/**
	 * The singleton constructor
	 * 
	 * @see #getInstance()
	 */
	private LocalSelectionTransfer(int id, String name)
	{
		super();
		fTypeId = id;
		fTypeName = name;
	}
	
	protected int[] getTypeIds()
	{
		return new int[] {fTypeId};
	}
	
	protected String[] getTypeNames()
	{
		return new String[] {fTypeName};
	}
	
	public void setSelection(Collection sel)
	{
		this.selection = sel;
	}
	
	public Collection getSelection()
	{
		return this.selection;
	}
	
	public void javaToNative(Object object, TransferData transferData)
	{
		// The passed object is ignored; only the bytes of the type name are written.
		super.javaToNative(LocalSelectionTransfer.TYPE_NAME.getBytes(), transferData);
	}
	
	private boolean isInvalidNativeType(Object result)
	{
		return !(result instanceof byte[]) || !LocalSelectionTransfer.TYPE_NAME.equals(new String((byte[])result));
	}
	
	public Object nativeToJava(TransferData transferData)
	{
		Object result = super.nativeToJava(transferData);
		if (isInvalidNativeType(result))
		{
		}
		// The stored selection is what the drop receives.
		return this.selection;
	}
}
