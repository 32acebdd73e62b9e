/*
 * Holds flat, serializable data with no logic. Every instance field is private and reached through
 * a matching getter and setter. Most fields are Strings, including goshophours, goshopmin and the
 * repeating start and end groups, so no numeric range or format is checked here. Only month, date,
 * kilometre and ids are Integer, and iddd, nlid, id and agenda_id are Long. Every field is null
 * until its setter runs.
 */
package com.galnovex.dms.manage.domains.DTO.basedata.NLadd;

import java.io.Serializable;

public class NLAnalysisDto implements Serializable {

	/**
	 * Fixed at 1. If this value is changed, previously serialized instances fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	private Long iddd;
	
	public Long getIddd() {
		return iddd;
	}

	public void setIddd(Long iddd) {
		this.iddd = iddd;
	}

	public Long getNlid() {
		return nlid;
	}

	public void setNlid(Long nlid) {
		this.nlid = nlid;
	}

	/**
	 * Declared after its accessors; Java lets methods use a field declared further down, so this
	 * order has no effect.
	 */
	private Long nlid;

	/**
	 * id, ids and iddd are three independent fields. setId changes only id, and setIds takes an
	 * Integer rather than a Long.
	 */
	private Long id ;

	private String reception ;

	/**
	 * month and date are boxed. For an unset value the getter returns null, and unboxing that to
	 * int throws NullPointerException.
	 */
	private Integer month;
	
	private Integer date;

	private String carnum ;

	private String worknum ;

	/**
	 * Integer, unlike carnum and worknum, which are Strings that accept any text.
	 */
	private Integer kilometre ;

	/**
	 * goshophours and goshopmin are Strings, so a value such as 09 keeps its leading zero, and any
	 * arithmetic on them needs parsing first.
	 */
	private String goshophours ;

	private String goshopmin ;

	private String dbeizhu ;

	/**
	 * Starts the first of seven repeating groups: j, x, w, xc, js, jz and jc. Each group holds
	 * prefix+hstar, prefix+mstar, prefix+hend, prefix+mend and prefix+beizhu, all Strings. No
	 * ordering between the star and end values is checked here.
	 */
	private String jhstar ;

	private String jmstar ;

	private String jhend ;

	private String jmend ;

	private String jbeizhu ;

	private String xhstar ;

	private String xmstar ;

	private String xhend ;

	private String xmend ;

	private String xbeizhu ;

	private String whstar ;

	private String wmstar ;

	private String whend ;

	private String wmend ;

	private String wbeizhu ;

	private String xchstar ;

	private String xcmstar ;

	private String xchend ;

	private String xcmend ;

	private String xcbeizhu ;

	/**
	 * In the js group, jsmstar is declared before jshstar, the reverse of the other groups.
	 * Accessors are matched by name, so the order changes nothing.
	 */
	private String jsmstar ;

	private String jshstar ;

	private String jshend ;

	private String jsmend ;

	private String jsbeizhu ;

	private String jzhstar;

	private String jzmstar;

	private String jzhend;

	private String jzmend;

	private String jzbeizhu;

	private String jchstar;

	private String jcmstar;

	private String jchend;

	private String jcmend;

	private String jcbeizhu;
	
	/**
	 * The ld group has only hstar, mstar and beizhu; it has no hend or mend counterpart.
	 */
	private String ldhstar;

	private String ldmstar;

	private String ldbeizhu;
	
	/**
	 * The underscore carries into the accessors getAgenda_id and setAgenda_id. Bean tools that
	 * derive property names from them see agenda_id, not agendaId.
	 */
	private Long agenda_id;
	
	/**
	 * Integer, unlike the Long id, so copying a Long into it needs an explicit conversion.
	 */
	private Integer ids;
	
	/**
	 * The nine fields from dengdai to yiban are free Strings, and no set of allowed values is
	 * enforced here.
	 */
	private String dengdai;
	
	private String lidian;
	
	private String you;
	
	private String wu;
	
	private String shi;
	
	private String fou; 
	
	private String shoubao;
	
	private String dingqi;
	
	private String yiban;

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getReception() {
		return reception;
	}

	public void setReception(String reception) {
		this.reception = reception;
	}

	public Integer getMonth() {
		return month;
	}

	public void setMonth(Integer month) {
		this.month = month;
	}

	public Integer getDate() {
		return date;
	}

	public void setDate(Integer date) {
		this.date = date;
	}

	public String getCarnum() {
		return carnum;
	}

	public void setCarnum(String carnum) {
		this.carnum = carnum;
	}

	public String getWorknum() {
		return worknum;
	}

	public void setWorknum(String worknum) {
		this.worknum = worknum;
	}

	public Integer getKilometre() {
		return kilometre;
	}

	public void setKilometre(Integer kilometre) {
		this.kilometre = kilometre;
	}

	public String getGoshophours() {
		return goshophours;
	}

	public void setGoshophours(String goshophours) {
		this.goshophours = goshophours;
	}

	public String getGoshopmin() {
		return goshopmin;
	}

	public void setGoshopmin(String goshopmin) {
		this.goshopmin = goshopmin;
	}

	public String getDbeizhu() {
		return dbeizhu;
	}

	public void setDbeizhu(String dbeizhu) {
		this.dbeizhu = dbeizhu;
	}

	public String getJhstar() {
		return jhstar;
	}

	public void setJhstar(String jhstar) {
		this.jhstar = jhstar;
	}

	public String getJmstar() {
		return jmstar;
	}

	public void setJmstar(String jmstar) {
		this.jmstar = jmstar;
	}

	public String getJhend() {
		return jhend;
	}

	public void setJhend(String jhend) {
		this.jhend = jhend;
	}

	public String getJmend() {
		return jmend;
	}

	public void setJmend(String jmend) {
		this.jmend = jmend;
	}

	public String getJbeizhu() {
		return jbeizhu;
	}

	public void setJbeizhu(String jbeizhu) {
		this.jbeizhu = jbeizhu;
	}

	public String getXhstar() {
		return xhstar;
	}

	public void setXhstar(String xhstar) {
		this.xhstar = xhstar;
	}

	public String getXmstar() {
		return xmstar;
	}

	public void setXmstar(String xmstar) {
		this.xmstar = xmstar;
	}

	public String getXhend() {
		return xhend;
	}

	public void setXhend(String xhend) {
		this.xhend = xhend;
	}

	public String getXmend() {
		return xmend;
	}

	public void setXmend(String xmend) {
		this.xmend = xmend;
	}

	public String getXbeizhu() {
		return xbeizhu;
	}

	public void setXbeizhu(String xbeizhu) {
		this.xbeizhu = xbeizhu;
	}

	public String getWhstar() {
		return whstar;
	}

	public void setWhstar(String whstar) {
		this.whstar = whstar;
	}

	public String getWmstar() {
		return wmstar;
	}

	public void setWmstar(String wmstar) {
		this.wmstar = wmstar;
	}

	public String getWhend() {
		return whend;
	}

	public void setWhend(String whend) {
		this.whend = whend;
	}

	public String getWmend() {
		return wmend;
	}

	public void setWmend(String wmend) {
		this.wmend = wmend;
	}

	public String getWbeizhu() {
		return wbeizhu;
	}

	public void setWbeizhu(String wbeizhu) {
		this.wbeizhu = wbeizhu;
	}

	public String getXchstar() {
		return xchstar;
	}

	public void setXchstar(String xchstar) {
		this.xchstar = xchstar;
	}

	public String getXcmstar() {
		return xcmstar;
	}

	public void setXcmstar(String xcmstar) {
		this.xcmstar = xcmstar;
	}

	public String getXchend() {
		return xchend;
	}

	public void setXchend(String xchend) {
		this.xchend = xchend;
	}

	public String getXcmend() {
		return xcmend;
	}

	public void setXcmend(String xcmend) {
		this.xcmend = xcmend;
	}

	public String getXcbeizhu() {
		return xcbeizhu;
	}

	public void setXcbeizhu(String xcbeizhu) {
		this.xcbeizhu = xcbeizhu;
	}

	public String getJsmstar() {
		return jsmstar;
	}

	public void setJsmstar(String jsmstar) {
		this.jsmstar = jsmstar;
	}

	public String getJshstar() {
		return jshstar;
	}

	public void setJshstar(String jshstar) {
		this.jshstar = jshstar;
	}

	public String getJshend() {
		return jshend;
	}

	public void setJshend(String jshend) {
		this.jshend = jshend;
	}

	public String getJsmend() {
		return jsmend;
	}

	public void setJsmend(String jsmend) {
		this.jsmend = jsmend;
	}

	public String getJsbeizhu() {
		return jsbeizhu;
	}

	public void setJsbeizhu(String jsbeizhu) {
		this.jsbeizhu = jsbeizhu;
	}

	public String getJzhstar() {
		return jzhstar;
	}

	public void setJzhstar(String jzhstar) {
		this.jzhstar = jzhstar;
	}

	public String getJzmstar() {
		return jzmstar;
	}

	public void setJzmstar(String jzmstar) {
		this.jzmstar = jzmstar;
	}

	public String getJzhend() {
		return jzhend;
	}

	public void setJzhend(String jzhend) {
		this.jzhend = jzhend;
	}

	public String getJzmend() {
		return jzmend;
	}

	public void setJzmend(String jzmend) {
		this.jzmend = jzmend;
	}

	public String getJzbeizhu() {
		return jzbeizhu;
	}

	public void setJzbeizhu(String jzbeizhu) {
		this.jzbeizhu = jzbeizhu;
	}

	public String getJchstar() {
		return jchstar;
	}

	public void setJchstar(String jchstar) {
		this.jchstar = jchstar;
	}

	public String getJcmstar() {
		return jcmstar;
	}

	public void setJcmstar(String jcmstar) {
		this.jcmstar = jcmstar;
	}

	public String getJchend() {
		return jchend;
	}

	public void setJchend(String jchend) {
		this.jchend = jchend;
	}

	public String getJcmend() {
		return jcmend;
	}

	public void setJcmend(String jcmend) {
		this.jcmend = jcmend;
	}

	public String getJcbeizhu() {
		return jcbeizhu;
	}

	public void setJcbeizhu(String jcbeizhu) {
		this.jcbeizhu = jcbeizhu;
	}

	public String getLdhstar() {
		return ldhstar;
	}

	public void setLdhstar(String ldhstar) {
		this.ldhstar = ldhstar;
	}

	public String getLdmstar() {
		return ldmstar;
	}

	public void setLdmstar(String ldmstar) {
		this.ldmstar = ldmstar;
	}

	public String getLdbeizhu() {
		return ldbeizhu;
	}

	public void setLdbeizhu(String ldbeizhu) {
		this.ldbeizhu = ldbeizhu;
	}

	/**
	 * Returns agenda_id unchanged; the bean property exposed is agenda_id, following the method
	 * name.
	 */
	public Long getAgenda_id() {
		return agenda_id;
	}

	public void setAgenda_id(Long agenda_id) {
		this.agenda_id = agenda_id;
	}

	public Integer getIds() {
		return ids;
	}

	public void setIds(Integer ids) {
		this.ids = ids;
	}

	public String getDengdai() {
		return dengdai;
	}

	public void setDengdai(String dengdai) {
		this.dengdai = dengdai;
	}

	public String getLidian() {
		return lidian;
	}

	public void setLidian(String lidian) {
		this.lidian = lidian;
	}

	public String getYou() {
		return you;
	}

	public void setYou(String you) {
		this.you = you;
	}

	public String getWu() {
		return wu;
	}

	public void setWu(String wu) {
		this.wu = wu;
	}

	public String getShi() {
		return shi;
	}

	public void setShi(String shi) {
		this.shi = shi;
	}

	public String getFou() {
		return fou;
	}

	public void setFou(String fou) {
		this.fou = fou;
	}

	public String getShoubao() {
		return shoubao;
	}

	public void setShoubao(String shoubao) {
		this.shoubao = shoubao;
	}

	public String getDingqi() {
		return dingqi;
	}

	public void setDingqi(String dingqi) {
		this.dingqi = dingqi;
	}

	public String getYiban() {
		return yiban;
	}

	/**
	 * Each setter stores the reference exactly as passed, with no trimming or null check, so an
	 * empty string and null stay distinct.
	 */
	public void setYiban(String yiban) {
		this.yiban = yiban;
	}
	
	

   
}
